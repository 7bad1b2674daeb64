/*
 * Holds one Proof under the proof key; set casts its ProofMarker argument to Proof.
 */
package com.soltato.dsdid.didprops.proof;

import com.soltato.dsdid.json.JsonMember;

public class ProofContainer extends JsonMember<Proof> implements ProofContainable {

	public ProofContainer() {
		super(Proof.class, NAME_PROOF);
	}

	@Override
	public Proof get() {
		return value();
	}
	
	@Override
	public void set(ProofMarker proof) {
		value((Proof)proof);
	}
}
