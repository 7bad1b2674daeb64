/*
 * Mutable request bean carrying two strings, an encoded registration payload and a verifiable
 * credential, both null until their setters run; operation is not preset.
 */
package com.soltato.dsdid.message.request;

import com.soltato.dsdid.message.DidRootRequest;

public class VcRegistrationAcceptRequest extends DidRootRequest {

	private String vcRegistrationEncoded;
	private String verifiableCredential;

	public String getVcRegistrationEncoded() {
		return this.vcRegistrationEncoded;
	}


	public String getVerifiableCredential() {
		return this.verifiableCredential;
	}


	public void setVcRegistrationEncoded(String vcRegistrationEncoded) {
		this.vcRegistrationEncoded = vcRegistrationEncoded;
	}


	public void setVerifiableCredential(String verifiableCredential) {
		this.verifiableCredential = verifiableCredential;
	}


	
}
