/*
 * Verifiable credential for an employee ID whose subject slot holds one
 * EmployeeIdCredentialSubject. The constructor appends a second context entry and the employee
 * type name.
 */
package kr.or.valsatec.wbm.activity.ext;

import com.soltato.dsdid.didprops.proof.ProofContainer;
import com.soltato.dsdid.vc.VerifiableCredential;

public class EmployeeIdCredential extends VerifiableCredential {
    public EmployeeIdCredential() {
        super(new EmployeeIdSubjectMember(), new ProofContainer());

        this.getContext().add("https://www.ezid.com/vc");
        this.getType().add(CredentialTypes.EMPLOYEE_ID_TYPE_NAME);
    }
}
