/*
 * Adapts a single CardSubject, kept under credentialSubject, to the list-style
 * CredentialSubjectContainable interface: size reports 0 when empty and 1 otherwise.
 */
package credential.vc;

import com.soltato.dsdid.didprops.CredentialSubject;
import com.soltato.dsdid.didprops.CredentialSubjectContainable;
import com.soltato.dsdid.json.JsonMember;

public class CardSubjectMember extends JsonMember<CardSubject> implements CredentialSubjectContainable {

    public CardSubjectMember() {
        super(CardSubject.class, "credentialSubject");
    }

    @Override
    public void add(CredentialSubject subject) {
        // Overwrites any held subject; non-CardSubject input throws ClassCastException.
        value((CardSubject) subject);
    }

    @Override
    public void clear() {
        value(null);
    }

    @Override
    public CredentialSubject get(int index) {
        // The index is not used; the one subject, or null, comes back.
        return value();
    }

    @Override
    public int size() {
        if(value() == null) {
            return 0;
        }
        else {
            return 1;
        }
    }
}
