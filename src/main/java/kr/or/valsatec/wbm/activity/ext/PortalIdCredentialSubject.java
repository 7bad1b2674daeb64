/*
 * Credential subject that holds a name, a birth date and a uuid as JSON string members. Each
 * accessor reads or writes its member's value.
 */
package kr.or.valsatec.wbm.activity.ext;

import com.soltato.dsdid.didprops.CredentialSubject;
import com.soltato.dsdid.json.member.JsonString;

public class PortalIdCredentialSubject extends CredentialSubject {

    private JsonString name = new JsonString("name");
    /**
     * The key "birthDate" is camel-case, while PortalIdDocument uses "birthdate", so the two JSON
     * forms differ.
     */
    private JsonString birthDate = new JsonString("birthDate");
    private JsonString uuid = new JsonString("uuid");

    public PortalIdCredentialSubject() {
        super();
    }

    public void setName(String name) {
        this.name.value(name);
    }

    public String getBirthDate() {
        return birthDate.value();
    }

    public String getName() {
        return name.value();
    }

    public String getUuid() {
        return uuid.value();
    }

    public void setBirthDate(String s) {
        birthDate.value(s);
    }

    public void setUuid(String s) {
        uuid.value(s);
    }

}
