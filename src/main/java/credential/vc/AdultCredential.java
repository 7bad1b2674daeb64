/*
 * Credential whose single subject is an AdultSubject and whose proof is an Ed25519Proof; the
 * constructor adds the shared context string and its own type name, and one issuerInfo string
 * member is exposed through a getter and setter.
 */
package credential.vc;

import com.soltato.dsdid.json.member.JsonString;
import com.soltato.dsdid.vc.VerifiableCredential;

public class AdultCredential extends VerifiableCredential {
    private JsonString issuerInfo = new JsonString(CredentialKeys.ISSUER_INFO);

    public AdultCredential() {
        super(new AdultSubjectMember(), new ProofMember());
        this.getContext().add(CredentialKeys.CONTEXT_URL);
        this.getType().add(CredentialKeys.ADULT_CREDENTIAL_TYPE);
    }

    public String getIssuerInfo() {
        return issuerInfo.value();
    }

    public void setIssuerInfo(String issuerInfo) {
        this.issuerInfo.value(issuerInfo);
    }
}
