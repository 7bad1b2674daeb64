/*
 * Mutable response bean for issue completion carrying four strings: did, vcId, an encoded
 * completion payload and a verifiable credential. Unlike the accept responses it has no boolean
 * flag and no Claim; all fields start null and operation is not preset.
 */
package com.soltato.dsdid.message.response;

import com.soltato.dsdid.message.DidRootResponse;

public class VcIssueCompleteResponse extends DidRootResponse {
	
	private String did;
	private String vcId;

	private String vcIssueCompleteEncoded;
	private String verifiableCredential;


	public String getDid() {
		return this.did;
	}

	public String getVcId() {
		return this.vcId;
	}
	
	public String getVcIssueCompleteEncoded() {
        return this.vcIssueCompleteEncoded;
    }

	public String getVerifiableCredential() {
		return this.verifiableCredential;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public void setVcId(String vcId) {
		this.vcId = vcId;
	}	
	public void setVcIssueCompleteEncoded(String vcIssueCompleteEncoded) {
        this.vcIssueCompleteEncoded = vcIssueCompleteEncoded;
    }

	public void setVerifiableCredential(String verifiableCredential) {
		this.verifiableCredential = verifiableCredential;
	}


}
