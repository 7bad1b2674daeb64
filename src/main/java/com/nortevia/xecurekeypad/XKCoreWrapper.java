/*
 * Keeps the keypad state for one session. Index strings are appended by putIndex and removed from
 * the end by deleteIndex. They are joined with commas before being returned as they are or handed
 * to the native layer for unpacking or encryption. Only makeIndexE2E fills the E2E session ID,
 * token and time, by parsing a native reply. The refresh flags set through the setters are read by
 * isExistSessionID, which sets the flag that useSessionTimeRefresh returns.
 */
package com.nortevia.xecurekeypad;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class XKCoreWrapper
{
	private String						mSessionID				= null;
	private String						mE2ESessionID			= null;
	private String						mE2EToken				= null;
	private int							mE2ESessionTime			= 0;
	private ArrayList<String>			mInputIndexArray		= null;
	private boolean						mUseSessionTimeRefresh	= false;
	private boolean						mUseSessionRefresh		= false;
	private boolean						mUseRefresh				= false;

	private XKCoreWrapperToJni			mCoreWrapperToJni		= null;

	public XKCoreWrapper(String strInputSessionID)
	{
		super();
		mSessionID = strInputSessionID;
		mInputIndexArray = new ArrayList<String>();
		mCoreWrapperToJni = new XKCoreWrapperToJni();
	}

	/**
	 * Any type other than 0 maps to "qwertysmart", so 1 and any unexpected value choose the same
	 * layout.
	 */
	private String getKeypadType(int nType)
	{
		String strType = "qwertysmart";
		if (nType == 0)
		{
			strType = "number";
		}
		return strType;
	}

	public void clearIndex()
	{
		mInputIndexArray.clear();
	}

	public void deleteIndex()
	{
		// Removes only the most recently added index, so repeated calls act like backspace; an
		// empty list is left untouched.
		int nSize = getIndexCount();
		if (nSize > 0)
		{
			mInputIndexArray.remove(nSize - 1);
		}
	}

	public String getE2ESessionID()
	{
		return mE2ESessionID;
	}

	public int getE2ESessionTime()
	{
		return mE2ESessionTime;
	}

	public String getE2EToken()
	{
		return mE2EToken;
	}

	public String getEncryptedData(byte[] byteInputRandomData)
	{
		// Joins the indices in insertion order with no trailing comma, e.g. ["3","7","1"] gives
		// "3,7,1"; an empty list gives an empty string.
		StringBuffer strIndex = new StringBuffer();
		int size = mInputIndexArray.size();
		for (int i = 0; i < size; i++)
		{
			strIndex.append(mInputIndexArray.get(i));
			if (i + 1 < size)
				strIndex.append(",");
		}
		String strResult = mCoreWrapperToJni.getEncryptedData(mSessionID, strIndex.toString(), byteInputRandomData);

		// A null native result becomes an empty string, so callers never receive null from this
		// method.
		if (strResult == null)
		{
			strResult = "";
		}
		return strResult;
	}

	public String getIndex()
	{
		return mCoreWrapperToJni.getIndex(mSessionID);
	}

	public int getIndexCount()
	{
		return mInputIndexArray.size();
	}

	public String getIndexE2E()
	{
		return mCoreWrapperToJni.getIndexE2E(mE2ESessionID);
	}

	public String getIndexText(int nInputType)
	{
		String strType = getKeypadType(nInputType);
		return mCoreWrapperToJni.getIndexText(strType);
	}

	public String getUnpackedData()
	{
		StringBuffer strIndex = new StringBuffer();
		int size = mInputIndexArray.size();
		for (int i = 0; i < size; i++)
		{
			strIndex.append(mInputIndexArray.get(i));
			if (i + 1 < size)
				strIndex.append(",");
		}
		String strResult = mCoreWrapperToJni.getUnpackedData(mSessionID, strIndex.toString());

		if (strResult == null)
		{
			strResult = "";
		}
		return strResult;
	}

	/**
	 * Unlike getUnpackedData, this returns the raw comma-joined indices and never calls the native
	 * layer.
	 */
	public String getpackedData()
	{
		StringBuffer strIndex = new StringBuffer();
		int size = mInputIndexArray.size();
		for (int i = 0; i < size; i++)
		{
			strIndex.append(mInputIndexArray.get(i));
			if (i + 1 < size)
				strIndex.append(",");
		}
		return strIndex.toString();
	}

	public boolean isExistSessionID()
	{
		boolean bResult = true;

		// Returns false and sets the time-refresh flag when either refresh flag is set.
		// mUseRefresh is cleared on every call, so it affects one check only, while
		// mUseSessionRefresh stays until it is set again.
		if (mUseSessionRefresh == true || mUseRefresh == true)
		{
			mUseSessionTimeRefresh = true;
			bResult = false;
		} else
		{
			mUseSessionTimeRefresh = false;
		}

		mUseRefresh = false;
		return bResult;
	}

	public String makeIndex(int nInputType)
	{
		String strType = getKeypadType(nInputType);
		return mCoreWrapperToJni.makeIndex(mSessionID, strType);
	}

	public String makeIndexE2E(int nInputType, String strInputSessionID)
	{
		String strType = getKeypadType(nInputType);
		String strPublicKey = mCoreWrapperToJni.makeIndexE2E(strType, strInputSessionID);
		String strEncryptedData = "";

		StringTokenizer stPublicKey;
		try
		{
			// The reply is split on '|' and read in a fixed order: session ID, encrypted data,
			// token, session time.
			stPublicKey = new StringTokenizer(strPublicKey, "|");
			mE2ESessionID = stPublicKey.nextToken();
			int nSessionIDLen = mE2ESessionID.length();
			String strZero = "";
			// Left-pads the session ID with zeros to 8 characters, e.g. "1234" becomes "00001234";
			// an ID of 8 or more characters is kept unchanged.
			for (int i = 0; i < 8 - nSessionIDLen; i++)
				strZero += "0";

			if (mE2ESessionID.length() != 8)
				mE2ESessionID = strZero + mE2ESessionID;

			strEncryptedData = stPublicKey.nextToken();
			mE2EToken = stPublicKey.nextToken();

			String strIndexE2ESession = stPublicKey.nextToken();
			// The fourth field is parsed as a decimal int.
			mE2ESessionTime = Integer.parseInt(strIndexE2ESession);
		} catch (NullPointerException e)
		{
			// A null reply makes the StringTokenizer constructor throw NullPointerException, which
			// yields an empty result here. A reply with fewer than four fields, or a non-numeric
			// time, throws a different exception that is not caught.
			strEncryptedData = "";
		}

		return strEncryptedData;
	}

	public void putIndex(String strIndex)
	{
		mInputIndexArray.add(strIndex);
	}

	public void setUseRefresh(boolean bUseRefresh)
	{
		mUseRefresh = bUseRefresh;
	}

	public void setUseSessionRefresh(boolean bUseSessionRefresh)
	{
		mUseSessionRefresh = bUseSessionRefresh;
	}

	public boolean useSessionTimeRefresh()
	{
		return mUseSessionTimeRefresh;
	}
}
