/*
 * Mutable response bean for registration acceptance: a flag isRegAccept that defaults to false,
 * the did, a verifiable credential string and an encoded registration payload. Operation is not
 * preset.
 */
package com.soltato.dsdid.message.response;

import com.soltato.dsdid.message.DidRootResponse;

public class VcRegistrationAcceptResponse extends DidRootResponse {

	private boolean isRegAccept;
	private String did;
	private String verifiableCredential;

	private String vcRegistrationEncoded;


	public String getDid() {
		return this.did;
	}


	public String getVerifiableCredential() {
		return this.verifiableCredential;
	}
	
	public String getVcRegistrationEncoded() {
        return this.vcRegistrationEncoded;
    }


	/**
	 * Bean property name is regAccept, since getter and setter drop the is prefix of the field.
	 */
	public boolean isRegAccept() {
		return this.isRegAccept;
	}


	public void setDid(String did) {
		this.did = did;
	}


	public void setRegAccept(boolean isRegAccept) {
		this.isRegAccept = isRegAccept;
	}


	public void setVerifiableCredential(String verifiableCredential) {
		this.verifiableCredential = verifiableCredential;
	}
	

	public void setVcRegistrationEncoded(String vcRegistrationEncoded) {
        this.vcRegistrationEncoded = vcRegistrationEncoded;
    }
}
