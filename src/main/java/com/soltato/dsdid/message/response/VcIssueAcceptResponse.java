/*
 * Mutable response bean reporting an issue-accept outcome: a boolean flag, a did, a vcDid, the
 * Claim and an encoded payload string. The flag defaults to false and the references to null, and
 * operation is not preset.
 */
package com.soltato.dsdid.message.response;

import com.soltato.dsdid.data.Claim;
import com.soltato.dsdid.message.DidRootResponse;

public class VcIssueAcceptResponse extends DidRootResponse {
	
	private boolean isIssueAccept;
	private String vcDid;
	private String did;
	private Claim claim;
	private String vcIssueAcceptEncoded;


	public Claim getClaim() {
		return this.claim;
	}

	public String getDid() {
		return this.did;
	}

	public String getVcDid() {
		return this.vcDid;
	}
	
	public String getVcIssueAcceptEncoded() {
        return this.vcIssueAcceptEncoded;
	}
	
	/**
	 * Getter and setter drop the is prefix of the field, so bean tools see the property as
	 * issueAccept.
	 */
	public boolean isIssueAccept() {
		return isIssueAccept;
	}

	
	public void setClaim(Claim claim) {
		this.claim = claim;
	}

	public void setDid(String did) {
		this.did = did;
	}
	
	public void setIssueAccept(boolean isIssueAccept) {
		this.isIssueAccept = isIssueAccept;
	}

	public void setVcDid(String vcDid) {
		this.vcDid = vcDid;
	}
	
	public void setVcIssueAcceptEncoded(String vcIssueAcceptEncoded) {
        this.vcIssueAcceptEncoded = vcIssueAcceptEncoded;
	}
}
