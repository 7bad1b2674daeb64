/*
 * Credential subject holding one EmploymentClaim under the key claim, read and replaced through a
 * plain getter and setter.
 */
package credential.vc;

import com.soltato.dsdid.didprops.CredentialSubject;

public class ClaimSubject extends CredentialSubject {

    private ClaimMember claim = new ClaimMember(EmploymentClaim.class, "claim");

    public ClaimSubject() {
    }

    public EmploymentClaim getClaim() {
        return claim.value();
    }

    public void setClaim(EmploymentClaim claim) {
        this.claim.value(claim);
    }
}
