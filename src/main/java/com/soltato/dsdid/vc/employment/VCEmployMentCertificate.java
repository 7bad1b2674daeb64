/*
 * Employment credential with single-subject and proof containers, plus the issuer context URL and
 * EmploymentCredential appended after the default context and type.
 */
package com.soltato.dsdid.vc.employment;

import com.soltato.dsdid.didprops.proof.ProofContainer;
import com.soltato.dsdid.vc.VerifiableCredential;

public class VCEmployMentCertificate extends VerifiableCredential {

	public VCEmployMentCertificate() {
		super(new EmployMentCredentialSubjectContainer(), new ProofContainer());
		
		this.getContext().add("https://www.vc-issuer.example/vc");
		
		this.getType().add("EmploymentCredential");
	}
}
