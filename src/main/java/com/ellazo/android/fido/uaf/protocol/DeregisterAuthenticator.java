/*
 * Names one authenticator registration to remove, by AAID and key ID, with JSON conversion and
 * size and format checks in validate. Each check runs against whichever value was last passed to
 * setObject.
 */
package com.ellazo.android.fido.uaf.protocol;

import com.ellazo.android.fido.uaf.application.GJson;
import com.ellazo.android.fido.uaf.exception.InvalidException;
import com.ellazo.android.fido.uaf.util.ObjectCheck;

public class DeregisterAuthenticator implements UAFObject {
    public String aaid;
    public String keyID;
    
    /**
     * These are inclusive limits used by validate: the AAID may be at most 9 characters, and the
     * key ID must be between 32 and 2048.
     */
    private final int aaidMaxSize = 9;
    private final int keyIDMaxSize = 2048;
    private final int keyIDMinSize = 32;
    
	public void fromJSON(String jsonStr) throws InvalidException {
		DeregisterAuthenticator rt = GJson.gson.fromJson(jsonStr, getClass());
		this.aaid = rt.getAAID();
		this.keyID = rt.getKeyID();
	}

	public String getAAID() {
		return aaid;
	}

	public String getKeyID() {
		return keyID;
	}

	public void setAAID(String aaid) {
		this.aaid = aaid;
	}

	public void setKeyID(String keyID) {
		this.keyID = keyID;
	}

	@Override
	public String toJSON() {
		return GJson.gson.toJson(this);
	}

	public void validate() throws InvalidException {
		ObjectCheck chk = new ObjectCheck(getClass().getName());
        
		chk.setObject(aaid);
		chk.nullCheck();
		chk.emptyCheck();
		chk.bufferMaxCheck(aaidMaxSize);
		// Applies an AAID format check on top of the length check.
		chk.aaidCheck(aaid);
        
		chk.setObject(keyID); 
		chk.nullCheck();
		chk.emptyCheck();
		chk.bufferMaxCheck(keyIDMaxSize);
		chk.bufferMinCheck(keyIDMinSize);
		// The key ID must also be valid base64url text.
		chk.checkBase64URL();
	}
}
