/*
 * Request holding an encoded issue-accept string plus a Claim and display details: a credential
 * type, an issuer name and issuserImg. It is a plain mutable bean with no declared constructor, so
 * operation and every field start null until their setters run, and toString is not overridden.
 */
package com.soltato.dsdid.message.request;

import com.soltato.dsdid.data.Claim;
import com.soltato.dsdid.message.DidRootRequest;

public class VcIssueAcceptRequest extends DidRootRequest {
	
	/**
	 * Kept as an opaque string; nothing in this class decodes or checks it.
	 */
	private String vcIssueAcceptEncoded;

	private Claim claim;
	private String credentialType;
	private String issuerName;
	private String issuserImg;


	public Claim getClaim() {
		return this.claim;
	}

	public String getCredentialType() {
		return this.credentialType;
	}

	
	public String getIssuerName() {
		return this.issuerName;
	}
	
	public String getIssuserImg() {
        return this.issuserImg;
	}


	public String getVcIssueAcceptEncoded() {
        return this.vcIssueAcceptEncoded;
	}

	public void setClaim(Claim claim) {
		this.claim = claim;
	}

	public void setCredentialType(String credentialType) {
		this.credentialType = credentialType;
	}
	
	
	public void setIssuerName(String issuerName) {
		this.issuerName = issuerName;
	}
	public void setIssuserImg(String issuserImg) {
		this.issuserImg = issuserImg;
	}

	public void setVcIssueAcceptEncoded(String vcIssueAcceptEncoded) {
        this.vcIssueAcceptEncoded = vcIssueAcceptEncoded;
    }
}
