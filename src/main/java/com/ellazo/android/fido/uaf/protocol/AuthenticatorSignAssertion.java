/*
 * Holds the authenticator's signed assertion for one authentication response, as a scheme name, a
 * base64url-encoded assertion string and optional extensions, converted to and from JSON through
 * the shared Gson instance. parseTLV decodes the assertion into an AuthAssertion, and the AAID,
 * key ID, version, counter and algorithm getters read from that decoded form. The verifier inputs
 * set through the other setters (public key, format, hashes, counter) are transient, so they never
 * appear in the JSON. validate checks only the serialized fields.
 */
package com.ellazo.android.fido.uaf.protocol;

import com.ellazo.android.fido.uaf.application.GJson;
import com.ellazo.android.fido.uaf.auth.assertion.AuthAssertion;
import com.ellazo.android.fido.uaf.auth.assertion.AuthAssertionDecoder;
import com.ellazo.android.fido.uaf.exception.InvalidException;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;
import com.ellazo.android.fido.uaf.util.ObjectCheck;

public class AuthenticatorSignAssertion implements UAFObject {
    private String assertionScheme;
    private String assertion;
    private Extension[] exts;
    
    /**
     * Gson skips transient fields, so this state is lost on a JSON round trip. authAssertion stays
     * null until parseTLV succeeds, and every getter that reads it throws NullPointerException
     * before then.
     */
    private transient AuthAssertion authAssertion;
    @SuppressWarnings("unused")
	private transient int  currentSignCounter;
    private transient byte[][]  cachedTRHashList;
    private transient byte[]  publicKey;
    private transient byte[]  fchHash;
    private transient short  publicKeyFormat;
    @SuppressWarnings("unused")
	private transient short  signAlgorithm;
    
    private final String assertionSchemeName = "UAFV1TLV";
    private final int assertionMaxSize = 4096;
    
    /**
     * Compares length first, then byte by byte, and returns at the first differing byte, so
     * unequal lengths are rejected without a loop.
     */
    private boolean checkHash(byte[] hash1, byte[] hash2)
    {
        if (hash1.length != hash2.length)
            return false;
        
        for(int i=0;i<hash1.length;i++){
            if (hash1[i] != hash2[i])
                return false;
        }
        
        return true;
    }
    
    /**
     * Returns true if any entry in the list equals FCHash. An empty list gives false, and a null
     * entry or list throws.
     */
    private boolean checkTRHash(byte[][] TRHashList, byte[] FCHash) {
    	for(int i=0;i<TRHashList.length;i++) {
            if (checkHash(TRHashList[i], FCHash))
                return true;
    	}
    	
    	return false;
    }

	@Override
	public void fromJSON(String jsonStr) throws InvalidException {
		// Gson fills a temporary instance, and only the three serialized fields are copied from
		// it. Any decoded assertion or verifier inputs already set on this object are kept.
		AuthenticatorSignAssertion rt = GJson.gson.fromJson(jsonStr, getClass());

        this.assertionScheme = rt.getAssertionScheme();
        this.assertion = rt.getAssertion();
		this.exts = rt.getExtensions();
	}

	public String getAAID() {
		// The AAID bytes are turned into text with the platform default charset.
		return new String(authAssertion.getAAID());
	}
	
	public String getAssertion() {
		return assertion;
	}

	public String getAssertionScheme() {
		return assertionScheme;
	}
	
	public String getAuthenticatorVersion() {
		return String.valueOf(authAssertion.getAuthenticatorVersion());
	}
	
	public Extension[] getExtensions() {
		return exts;
	}
	
	public String getKeyID() {
		return Base64URLHelper.encodeToString(authAssertion.getKeyId());
	}
	
	public int getSignCounter() {
		return authAssertion.getSignCounter();
	}
	
	public short getSignatureAlgAndEncoding() {
		return authAssertion.getSignatureAlgAndEncoding();
	}
	
	/**
	 * Any failure in base64url decoding or TLV decoding is caught and reported as false. In that
	 * case authAssertion keeps whatever value it held before.
	 */
	public boolean parseTLV() {
		try {
			byte[] assertionData = Base64URLHelper.decode(assertion);
			authAssertion = new AuthAssertionDecoder().decode(assertionData);
		} catch (Exception e) {
			return false;
		}
		
		return true;
	}
	
	public void setAssertion(String assertion) {
		this.assertion = assertion;
	}
	
	public void setAssertionScheme(String assertionScheme) {
		this.assertionScheme = assertionScheme;
	}

	public void setCurrentSignCounter(int currentSignCounter) {
		this.currentSignCounter = currentSignCounter;
	}
	
	public void setExtensions(Extension[] exts) {
		this.exts = exts;
	}
	
	public void setFCHHash(byte[] fchHash) {
		this.fchHash = fchHash;
	}
	
	public void setPublicKey(String publicKeyStr) {
		this.publicKey = Base64URLHelper.decode(publicKeyStr);
	}
	
	public void setPublicKeyFormat(short fmt) {
		this.publicKeyFormat = fmt;
	}
	
	public void setSignAlgorithm(short alg) {
		this.signAlgorithm = alg;
	}
	
	public void setTRHash(byte[][] TRHashList) {
		this.cachedTRHashList = TRHashList;
	}
	
	@Override
	public String toJSON() {
		return GJson.gson.toJson(this);
	}

	@Override
	public void validate() throws InvalidException {
		ObjectCheck chk = new ObjectCheck(getClass().getName());
		
        chk.setObject(assertionScheme); 
        chk.nullCheck();
        chk.emptyCheck();
        // The scheme must match the constant assertionSchemeName exactly.
        chk.strMatchCheck(assertionSchemeName);
        
        chk.setObject(assertion); 
        chk.nullCheck();
        chk.emptyCheck();
        // The assertion string is limited to assertionMaxSize (4096) as measured by
        // bufferMaxCheck.
        chk.bufferMaxCheck(assertionMaxSize);
        
		// Extension is optional field. So extension is not checked.
	}
}
