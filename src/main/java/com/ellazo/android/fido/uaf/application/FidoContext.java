/*
 * Carries user, device, policy, channel-binding and transaction-text values, plus a flag, as a
 * JSON-mapped bean serialized with GJson.gson. Transaction text is held Base64URL-encoded. The
 * setters encode UTF-8 text or raw bytes, getTransactionText decodes back to a UTF-8 string, and
 * toJSON writes the encoded form.
 */
package com.ellazo.android.fido.uaf.application;

import com.google.gson.JsonSyntaxException;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;

import java.io.UnsupportedEncodingException;

public class FidoContext
{
	private String channelBinding;
	/**
	 * Because it is stored encoded, JSON read or written here holds the Base64URL text and not the
	 * readable text.
	 */
	private String transactionText;
	private String deviceID;
	/**
	 * As a primitive it defaults to false, Gson always writes it, and isEmpty ignores it.
	 */
	private boolean jsonTypeObject;
	private String userID;
	private String policyID;

	public static FidoContext fromJSON(String json) throws Exception
	{
		try
		{
			return GJson.gson.fromJson(json, FidoContext.class);
		}
		catch(JsonSyntaxException e)
		{
			// The parse error is replaced by a plain Exception without its cause. A null or empty
			// string is not a syntax error, so Gson returns null for it.
			throw new Exception("JSON 문자열에 오류가 있음");
		}
	}

	public String getChannelBinding()
	{
		return channelBinding;
	}

	public String getDeviceID()
	{
		return deviceID;
	}

	public String getPolicyID()
	{
		return policyID;
	}

	public String getTransactionText()
	{
		if( transactionText == null )
		{
			return null;
		}

		byte[] decoded = Base64URLHelper.decode(transactionText);
		
		String text = null;
		try
		{
			text = new String(decoded, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		return text;
	}

	public String getUserID()
	{
		return userID;
	}

	public boolean isEmpty()
	{
		// Returns true only when all five string fields are null.
		return userID == null && deviceID == null && policyID == null && transactionText == null && channelBinding == null;
	}

	public boolean isJsonTypeObject()
	{
		return jsonTypeObject;
	}

	public void setChannelBinding(String channelBinding)
	{
		this.channelBinding = channelBinding;
	}

	public void setDeviceID(String deviceID)
	{
		this.deviceID = deviceID;
	}

	public void setJsonTypeObject(boolean jsonTypeObject)
	{
		this.jsonTypeObject = jsonTypeObject;
	}

	public void setPolicyID(String policyID)
	{
		this.policyID = policyID;
	}

	public void setTransactionText(String trsctText)
	{
		// A null argument leaves any earlier encoded value in place rather than clearing it.
		if( trsctText != null )
		{
			try
			{
				transactionText = Base64URLHelper.encodeToString(trsctText.getBytes("UTF-8"));
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}
	}

	public void setUserID(String userID)
	{
		this.userID = userID;
	}

	public String toJSON()
	{
		return GJson.gson.toJson(this);
	}

	public void setTransactionText(byte[] trsctText)
	{
		// Encodes the bytes as given, so getTransactionText later reads them as UTF-8 whatever
		// their original charset.
		if( trsctText != null )
			transactionText = Base64URLHelper.encodeToString(trsctText);
	}
}
