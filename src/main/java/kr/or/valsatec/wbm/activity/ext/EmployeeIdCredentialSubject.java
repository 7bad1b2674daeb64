/*
 * Credential subject that holds a name, a birth date and an employee ID as JSON string members.
 * Each accessor reads or writes its member's value.
 */
package kr.or.valsatec.wbm.activity.ext;

import com.soltato.dsdid.didprops.CredentialSubject;
import com.soltato.dsdid.json.member.JsonString;

public class EmployeeIdCredentialSubject extends CredentialSubject {
    private JsonString name = new JsonString("name");
    /**
     * The JSON key is camel-case "birthDate", while EmployeeIdDocument uses "birthdate", so the
     * two JSON forms differ.
     */
    private JsonString birthDate = new JsonString("birthDate");
    private JsonString employeeId = new JsonString("employeeId");


    public EmployeeIdCredentialSubject() {
        super();
    }

    public void setName(String s) {
        name.value(s);
    }


    public String getBirthDate() {
        return birthDate.value();
    }

    public String getEmployeeId() {
        return employeeId.value();
    }

    public String getName() {
        return name.value();
    }

    public void setBirthDate(String s) {
        birthDate.value(s);
    }

    public void setEmployeeId(String s) {
        employeeId.value(s);
    }
}
