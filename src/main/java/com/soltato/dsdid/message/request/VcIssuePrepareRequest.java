/*
 * Mutable request bean pairing a Claim with a policy name; operation is not preset, and both
 * fields stay null until set.
 */
package com.soltato.dsdid.message.request;

import com.soltato.dsdid.data.Claim;
import com.soltato.dsdid.message.DidRootRequest;

public class VcIssuePrepareRequest extends DidRootRequest {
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
     * Inherited fields such as did and signature are left out of this text.
     */
    @Override
    public String toString() {
        return "VcIssueRegRequest [policyName=" + policyName + ", claim=" + claim + "]";
    }


	
}
