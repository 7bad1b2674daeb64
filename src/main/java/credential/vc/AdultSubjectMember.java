/*
 * Holds at most one AdultSubject under the credentialSubject key and presents it through the
 * list-style CredentialSubjectContainable interface, so size is only ever 0 or 1.
 */
package credential.vc;

import com.soltato.dsdid.didprops.CredentialSubject;
import com.soltato.dsdid.didprops.CredentialSubjectContainable;
import com.soltato.dsdid.json.JsonMember;

public class AdultSubjectMember extends JsonMember<AdultSubject> implements CredentialSubjectContainable {

    public AdultSubjectMember() {
        super(AdultSubject.class, "credentialSubject");
    }

    @Override
    public void add(CredentialSubject subject) {
        // Replaces rather than appends; a subject of another class throws ClassCastException.
        value((AdultSubject) subject);
    }

    @Override
    public void clear() {
        value(null);
    }

    @Override
    public CredentialSubject get(int index) {
        // The index is ignored: every index returns the one held subject, or null.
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
