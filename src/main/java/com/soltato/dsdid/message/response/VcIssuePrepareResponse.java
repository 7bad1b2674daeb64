/*
 * Response carrying one verifiable-credential string, null until set; it has the same shape as
 * VcIssueResponse.
 */
package com.soltato.dsdid.message.response;

import com.soltato.dsdid.message.DidRootResponse;

public class VcIssuePrepareResponse extends DidRootResponse {
	private String verifiableCredential;

	

	public String getVerifiableCredential() {
		return this.verifiableCredential;
	}


	public void setVerifiableCredential(String verifiableCredential) {
		this.verifiableCredential = verifiableCredential;
	}

}
