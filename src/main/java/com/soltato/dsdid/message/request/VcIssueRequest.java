/*
 * Mutable request bean pairing a Claim with a policy name, the same shape as
 * VcIssuePrepareRequest; operation is not preset.
 */
package com.soltato.dsdid.message.request;

import com.soltato.dsdid.data.Claim;
import com.soltato.dsdid.message.DidRootRequest;

public class VcIssueRequest extends DidRootRequest {

	private Claim claim;
	private String policyName;
	

	public Claim getClaim() {
		return this.claim;
	}


	public String getPolicyName() {
		return this.policyName;
	}
	

	public void setClaim(Claim claim) {
		this.claim = claim;
	}


	public void setPolicyName(String policyName) {
		this.policyName = policyName;
	}


	/**
	 * Only policyName and claim are printed; claim's own toString decides how it looks.
	 */
	@Override
    public String toString() {
        return "VcIssueRequest [policyName=" + policyName + ", claim=" + claim + "]";
    }
}
