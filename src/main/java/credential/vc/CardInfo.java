/*
 * JSON object with one string member keyed cardToken; CardSubject stores it under the card key,
 * and the accessors get and set that member's value.
 */
package credential.vc;

import com.soltato.dsdid.json.member.JsonString;
import com.soltato.dsdid.json.value.JsonObject;

public class CardInfo extends JsonObject {

    private JsonString cardToken = new JsonString(CredentialKeys.CARD_TOKEN);

    public CardInfo() {
    }

    public String getCardToken() {
        return cardToken.value();
    }

    public void setCardToken(String cardToken) {
        this.cardToken.value(cardToken);
    }

}
