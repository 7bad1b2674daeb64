/*
 * Verifiable credential for a portal ID whose subject slot holds one PortalIdCredentialSubject.
 * The constructor appends a second context entry and the portal type name.
 */
package kr.or.valsatec.wbm.activity.ext;

import com.soltato.dsdid.didprops.proof.ProofContainer;
import com.soltato.dsdid.vc.VerifiableCredential;

public class PortalIdCredential extends VerifiableCredential {

    public PortalIdCredential() {
        super(new PortalIdSubjectMember(), new ProofContainer());

        this.getContext().add("https://www.ezid.com/vc");
        this.getType().add(CredentialTypes.PORTAL_ID_TYPE_NAME);
    }
}
