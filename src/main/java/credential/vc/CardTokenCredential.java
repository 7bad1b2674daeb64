/*
 * Credential built around a CardSubjectMember and a ProofMember, tagged with the shared context
 * and the card token type name, and carrying an issuerInfo string member that can be read.
 */
package credential.vc;

import com.soltato.dsdid.json.member.JsonString;
import com.soltato.dsdid.vc.VerifiableCredential;

public class CardTokenCredential extends VerifiableCredential {
    private JsonString issuerInfo = new JsonString(CredentialKeys.ISSUER_INFO);

    public CardTokenCredential() {
        super(new CardSubjectMember(), new ProofMember());
        this.getContext().add(CredentialKeys.CONTEXT_URL);
        this.getType().add(CredentialKeys.CARD_TOKEN_CREDENTIAL_TYPE);
    }

    public String getIssuerInfo() {
        return issuerInfo.value();
    }
}
