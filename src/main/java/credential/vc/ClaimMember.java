/*
 * JSON member typed to EmploymentClaim; the class and key come from the caller.
 */
package credential.vc;

import com.soltato.dsdid.json.JsonMember;

public class ClaimMember extends JsonMember<EmploymentClaim> {

    public ClaimMember(Class<EmploymentClaim> clazz, String id) {
        super(clazz, id);
    }
}
