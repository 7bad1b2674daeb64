/*
 * Adapts the single "credentialSubject" JSON member to the container interface that
 * VerifiableCredential expects. It holds at most one PortalIdCredentialSubject.
 */
package kr.or.valsatec.wbm.activity.ext;

import com.soltato.dsdid.didprops.CredentialSubject;
import com.soltato.dsdid.didprops.CredentialSubjectContainable;
import com.soltato.dsdid.json.JsonMember;

public class PortalIdSubjectMember extends JsonMember<PortalIdCredentialSubject> implements CredentialSubjectContainable {
    public PortalIdSubjectMember() {
        super(PortalIdCredentialSubject.class, "credentialSubject");
    }

    @Override
    public void add(CredentialSubject credentialSubject) {
        // Replaces rather than appends. A subject of any other class throws ClassCastException.
        this.value((PortalIdCredentialSubject)credentialSubject);
    }

    @Override
    public void clear() {
        this.value(null);
    }

    @Override
    public CredentialSubject get(int index) {
        // Ignores the index and returns the one held subject, which may be null.
        return this.value();
    }

    @Override
    public int size() {
        // Returns 0 or 1, matching the single-value slot.
        return this.value() == null ? 0 : 1;
    }
}
