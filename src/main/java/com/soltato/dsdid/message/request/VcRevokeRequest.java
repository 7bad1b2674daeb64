/*
 * Mutable request bean naming a credential by its vid string together with a Proof object.
 */
package com.soltato.dsdid.message.request;

import com.soltato.dsdid.message.DidRootRequest;
import com.soltato.dsdid.vc.core.Proof;

public class VcRevokeRequest extends DidRootRequest {
	private String vid;
	private Proof proof;
	

	public Proof getProof() {
		return this.proof;
	}

	public String getVid() {
		return this.vid;
	}


	public void setProof(Proof proof) {
		this.proof = proof;
	}


	public void setVid(String vid) {
		this.vid = vid;
	}

	/**
	 * Prints only vid; proof and inherited fields are left out.
	 */
	@Override
    public String toString() {
        return "VcRevokeRequest [vid=" + vid + "]";
    }
	
	
}
