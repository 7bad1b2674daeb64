/*
 * Mutable request bean for presenting a credential: an encoded presentation string plus a
 * credential type, spName and spImg for display. No constructor is declared, so operation and
 * every field stay null until set.
 */
package com.soltato.dsdid.message.request;

import com.soltato.dsdid.message.DidRootRequest;

public class VcPresentRequest extends DidRootRequest {

	private String credentialType;
	private String spImg;
	private String spName;
	/**
	 * Carried as an opaque string; nothing here decodes it.
	 */
	private String vcPresentEncoded;



	public String getCredentialType() {
		return this.credentialType;
	}


	public String getSpImg() {
		return this.spImg;
	}


	public String getSpName() {
		return this.spName;
	}
	
	public String getVcPresentEncoded() {
        return this.vcPresentEncoded;
    }

	public void setCredentialType(String credentialType) {
		this.credentialType = credentialType;
	}

	public void setSpImg(String spImg) {
		this.spImg = spImg;
	}

	public void setSpName(String spName) {
		this.spName = spName;
	}
	
	public void setVcPresentEncoded(String vcPresentEncoded) {
        this.vcPresentEncoded = vcPresentEncoded;
    }
}
