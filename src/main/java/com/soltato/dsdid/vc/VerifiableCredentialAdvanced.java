/*
 * Abstract base that only forwards a subject container and a proof container to
 * VerifiableCredential, adding no members.
 */
package com.soltato.dsdid.vc;

import com.soltato.dsdid.didprops.CredentialSubjectContainable;
import com.soltato.dsdid.didprops.proof.ProofContainable;

public abstract class VerifiableCredentialAdvanced extends VerifiableCredential {

    public VerifiableCredentialAdvanced(CredentialSubjectContainable credentialSubjects, ProofContainable proof) {
        super(credentialSubjects, proof);
    }
}
