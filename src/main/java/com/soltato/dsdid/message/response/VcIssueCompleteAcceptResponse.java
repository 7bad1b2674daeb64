/*
 * Mutable response bean for accepting issue completion: a boolean acceptance flag, did, vcDid, a
 * Claim and an encoded payload string. It has the same shape as VcIssueAcceptResponse with a
 * longer encoded-field name; nothing presets operation, the flag starts false and the rest null.
 */
package com.soltato.dsdid.message.response;

import com.soltato.dsdid.data.Claim;
import com.soltato.dsdid.message.DidRootResponse;

public class VcIssueCompleteAcceptResponse extends DidRootResponse {
	
	private boolean isIssueCompleteAccept;
	private String did;
	private String vcDid;
	private Claim claim;

	private String vcIssueCompleteAcceptEncoded;


	public Claim getClaim() {
		return this.claim;
	}
	
	public String getDid() {
		return this.did;
	}

	
	public String getVcDid() {
		return this.vcDid;
	}


	public String getVcIssueCompleteAcceptEncoded() {
        return this.vcIssueCompleteAcceptEncoded;
	}
	
	/**
	 * Accessors drop the is prefix, giving the bean property name issueCompleteAccept.
	 */
	public boolean isIssueCompleteAccept() {
		return isIssueCompleteAccept;
	}

	
	public void setClaim(Claim claim) {
		this.claim = claim;
	}
	
	public void setDid(String did) {
		this.did = did;
	}

	
	public void setIssueCompleteAccept(boolean isIssueCompleteAccept) {
		this.isIssueCompleteAccept = isIssueCompleteAccept;
	}

	
	public void setVcDid(String vcDid) {
		this.vcDid = vcDid;
	}


	public void setVcIssueCompleteAcceptEncoded(String vcIssueCompleteAcceptEncoded) {
        this.vcIssueCompleteAcceptEncoded = vcIssueCompleteAcceptEncoded;
	}
	
}
