/*
 * Exposes block encryption, decryption, session attributes and the last error to WebView
 * JavaScript, passing each call to BlockMgr or XCoreUtil. The session ID is taken from this
 * object's hashCode when it is constructed. It is sent with the encryption and attribute calls,
 * while decryption and EndSession are keyed by the gateway address. getInstance lazily creates one
 * shared instance, but the public constructor can create others, each with its own session ID.
 */
package com.nortevia.xecure;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.nortevia.xecure.crypto.BlockMgr;
import com.nortevia.xecure.util.XCoreUtil;

/**
 * Smart 에서 사용할 인터페이스 클래스
 */
public class XecureSmart {

	private BlockMgr mBlockMgr = BlockMgr.getInstance();
	/**
	 * Computed during field initialization from the identity hash, widened to long, and never
	 * changed afterwards.
	 */
	private long mSessionID = hashCode();
	private XCoreUtil mCoreUtil = XCoreUtil.getInstance();

	private static volatile XecureSmart mUniqueXecureSmartInstance = null;

	public XecureSmart()
	{
		super();
	}

	/**
	 * Synchronized, so concurrent first calls cannot create two instances; the field is also
	 * volatile.
	 */
	public static synchronized XecureSmart getInstance(){
		if(mUniqueXecureSmartInstance == null){
			mUniqueXecureSmartInstance = new XecureSmart();
		}
		return mUniqueXecureSmartInstance;
	}

	@JavascriptInterface 
	public String BlockDec(String xaddr, String cipher_msg) {
		// Same as BlockDecEx with an empty character set.
		String result = mBlockMgr.blockDecEx(xaddr, cipher_msg, "");
		Log.d("CHECK", "BlockDec() result length: " + (result == null ? -1 : result.length()));
		return result;
	}


	@JavascriptInterface
	public byte[] BlockDecBin(String aXgateAddress, String aCipher) {
		byte[] result = mBlockMgr.blockDecBin(aXgateAddress, aCipher);
		// Concatenating a byte array logs its type and identity hash, not its contents.
		Log.d("CHECK", "BlockDecBin() result: " + result);

		return result;
	}

	@JavascriptInterface
	public String BlockDecEx(String aXgateAddress, String aCipherText, String aCharacterSet) {
		String result =  mBlockMgr.blockDecEx(aXgateAddress, aCipherText, aCharacterSet);
		Log.d("CHECK", "BlockDecEx() result length: " + (result == null ? -1 : result.length()));

		return result;
	}

	@JavascriptInterface 
	public String BlockEnc(String xaddr, String path, String plain, String method)
	{
		Log.d("CHECK", "BlockEnc");
		Log.d("CHECK", "BlockEnc xaddr : " + xaddr);

		// Delegates with an empty ca_name, so it uses the same session ID as BlockEncEx.
		return BlockEncEx(xaddr, path, plain, method, "");
	}


	@JavascriptInterface
	public String BlockEncBin(String xaddr, String path, byte[] bin, int binLength, String method, String ca_name) {

		Log.d("CHECK", "BlockEncBin() session id: " + mSessionID);
		String result = mBlockMgr.blockEncBin(mSessionID, xaddr, path, bin, binLength, method, ca_name);
		Log.d("CHECK", "BlockEncBin() result: " + result);

		return result;
	}

	@JavascriptInterface
	public String BlockEncEx(String xaddr, String path, String plain, String method, String ca_name) {
		Log.d("CHECK", "BlockEncEx() session id: " + mSessionID);
		Log.d("CHECK","BlockEncEx() xaddr: "+xaddr);
		Log.d("CHECK","BlockEncEx() path: "+path);
		Log.d("CHECK","BlockEncEx() plain length: "+(plain == null ? -1 : plain.length()));
		Log.d("CHECK","BlockEncEx() method: "+method);
		Log.d("CHECK","BlockEncEx() ca_name: "+ca_name);
		// ca_name is passed through to blockEncEx.
		String result = mBlockMgr.blockEncEx(mSessionID, xaddr, path, plain, method, ca_name);
		Log.d("CHECK", "BlockEncEx() result : " + result);

		return result;
	}

	@JavascriptInterface
	public int EndSession(String aXaddr) {
		// Ends the session for a gateway address rather than for this object's session ID.
		int result = mCoreUtil.endSession(aXaddr);
		Log.d("CHECK", "EndSession() result: " + result);

		return result;
	}

	@JavascriptInterface
	public String GetAttribute(String aName) {
		// Attributes are scoped to this instance's session ID, so a value set through one instance
		// is not visible through another.
		String result = mCoreUtil.getAttribute(mSessionID, aName);
		Log.d("CHECK", "GetAttribute() result: " + result);

		return result;
	}

	@JavascriptInterface
	public int LastErrCode() {
		// Takes no session or address, so it reports whatever error BlockMgr or XCoreUtil last
		// recorded.
		int result = mCoreUtil.lastErrCode();
		Log.d("CHECK", "LastErrCode() result: " + result);

		return result;
	}

	@JavascriptInterface
	public String LastErrMsg() {
		String result = mCoreUtil.lastErrMsg();
		Log.d("CHECK", "LastErrMsg() result: " + result);

		return result;
	}

	@JavascriptInterface
	public void SetAttribute(String aName, String aValue) {
		Log.d("CHECK", "SetAttribute() input: " + aName + " / aValue : " + aValue);
		mCoreUtil.setAttribute(mSessionID, aName, aValue);
	}
}
