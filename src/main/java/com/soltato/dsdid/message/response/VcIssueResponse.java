/*
 * Response bean holding a single verifiable credential string, returned as is with no parsing;
 * operation is not preset.
 */
package com.soltato.dsdid.message.response;

import com.soltato.dsdid.message.DidRootResponse;

public class VcIssueResponse extends DidRootResponse {
	private String verifiableCredential;

	public String getVerifiableCredential() {
		return this.verifiableCredential;
	}


	public void setVerifiableCredential(String verifiableCredential) {
		this.verifiableCredential = verifiableCredential;
	}

}
