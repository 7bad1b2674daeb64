/*
 * String member under the proofPurpose key; the constants list purpose values that
 * Proof.setProofPurpose can store.
 */
package com.soltato.dsdid.didprops.proof;

import com.soltato.dsdid.json.member.JsonString;

public class ProofPurpose extends JsonString {

	public static final String ASSERTION_METHOD = "assertionMethod";
	public static final String AUTHENTICATION = "authentication";
	public static final String CONTRACT_AGREEMENT = "contractAgreement";
	public static final String KEY_AGREEMENT = "keyAgreement";
	
	public ProofPurpose() {
		super(NAME_PROOF_PURPOSE);
	}

}
