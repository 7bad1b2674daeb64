/*
 * Represents one UAF extension as an id, a data string and a fail_if_unknown flag, converted to
 * and from JSON through Gson. Both setData overloads store the data base64url-encoded, and getData
 * returns that encoded text. fromJSON copies data exactly as received.
 */
package com.ellazo.android.fido.uaf.protocol;

import com.ellazo.android.fido.uaf.application.GJson;
import com.ellazo.android.fido.uaf.exception.InvalidException;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;

import java.io.UnsupportedEncodingException;

public class Extension implements UAFObject {
    private String id;
    private String data;
    private boolean fail_if_unknown;
    
	@Override
	public void fromJSON(String jsonStr) throws InvalidException {
		Extension rt = GJson.gson.fromJson(jsonStr, Extension.class);
        
        this.id = rt.getId();
        this.data = rt.getData();
        this.fail_if_unknown = rt.isFail_if_unknown();
	}

	public String getData() {
		return data;
	}

	public String getId() {
		return id;
	}

	public boolean isFail_if_unknown() {
		return fail_if_unknown;
	}
	
	/**
	 * The string is turned into UTF-8 bytes and then base64url-encoded, so getData does not return
	 * the value passed in. A null argument throws NullPointerException at getBytes.
	 */
	public void setData(String data) {
		byte[] bVal = null;
		
		try {
			bVal = data.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		this.data = Base64URLHelper.encodeToString(bVal);
	}
	
	public void setData(byte[] data) {
		this.data = Base64URLHelper.encodeToString(data);
	}
	
	public void setFail_if_unknown(boolean fail_if_unknown) {
		this.fail_if_unknown = fail_if_unknown;
	}
	
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String toJSON() {
		return GJson.gson.toJson(this);
	}

	/**
	 * Extension is a class which is not needed to be checked.
	 */
	@Override
	public void validate() throws InvalidException {
		/* skip */
	}
}
