/*
 * Credential subject holding one CardInfo under the key card; the getter and setter pass straight
 * through to that member.
 */
package credential.vc;

import com.soltato.dsdid.didprops.CredentialSubject;

public class CardSubject extends CredentialSubject {

    private CardMember card = new CardMember(CardInfo.class, "card");

    public CardSubject() {
    }

    public CardInfo getCard() {
        return card.value();
    }

    public void setCard(CardInfo card) {
        this.card.value(card);
    }

}
