/*
 * JSON member typed to CardInfo; the caller supplies the class and key.
 */
package credential.vc;

import com.soltato.dsdid.json.JsonMember;

public class CardMember extends JsonMember<CardInfo> {

    public CardMember(Class<CardInfo> clazz, String id) {
        super(clazz, id);
    }
}
