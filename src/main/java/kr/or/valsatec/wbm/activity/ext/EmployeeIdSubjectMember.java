/*
 * Adapts the single "credentialSubject" JSON member to the container interface that
 * VerifiableCredential expects. It holds at most one EmployeeIdCredentialSubject.
 */
package kr.or.valsatec.wbm.activity.ext;

import com.soltato.dsdid.didprops.CredentialSubject;
import com.soltato.dsdid.didprops.CredentialSubjectContainable;
import com.soltato.dsdid.json.JsonMember;

public class EmployeeIdSubjectMember extends JsonMember<EmployeeIdCredentialSubject> implements CredentialSubjectContainable {
    public EmployeeIdSubjectMember() {
        super(EmployeeIdCredentialSubject.class, "credentialSubject");
    }

    @Override
    public void add(CredentialSubject credentialSubject) {
        // Replaces rather than appends. A subject of any other class throws ClassCastException.
        this.value((EmployeeIdCredentialSubject)credentialSubject);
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
