/*
 * Credential subject with two members, an age threshold number keyed ageOfOver and an info string
 * keyed credentialInfo, whose accessors convert between plain Java types and the JSON member
 * values.
 */
package credential.vc;

import com.soltato.dsdid.didprops.CredentialSubject;
import com.soltato.dsdid.json.member.JsonNumber;
import com.soltato.dsdid.json.member.JsonString;

public class AdultSubject extends CredentialSubject {
    private JsonNumber ageOfOver = new JsonNumber(CredentialKeys.AGE_OF_OVER);
    private JsonString credentialInfo = new JsonString(CredentialKeys.CREDENTIAL_INFO);

    public AdultSubject() {
    }

    public int getAgeOfOver() {
        // intValue narrows whatever Number the member holds to an int.
        return ageOfOver.value().intValue();
    }

    public String getCredentialInfo() {
        return credentialInfo.value();
    }

    public void setAgeOfOver(int ageofOver) {
        this.ageOfOver.value(Integer.valueOf(ageofOver));
    }

    public void setCredentialInfo(String credentialInfo) {
        this.credentialInfo.value(credentialInfo);
    }
}
