/*
 * JSON object for an employment claim with six string members: name, birthdate, entered date,
 * rank, department and company. Setters take plain strings and store them as member values.
 * Getters hand back the JsonString members themselves, so callers read the text through them and
 * can change the members directly.
 */
package credential.vc;

import com.soltato.dsdid.json.member.JsonString;
import com.soltato.dsdid.json.value.JsonObject;

public class EmploymentClaim extends JsonObject {

    private JsonString name = new JsonString(CredentialKeys.NAME);
    private JsonString birthdate = new JsonString(CredentialKeys.BIRTHDATE);
    private JsonString enteredDate = new JsonString(CredentialKeys.ENTERED_DATE);
    private JsonString rank = new JsonString(CredentialKeys.RANK);
    private JsonString dept = new JsonString(CredentialKeys.DEPT);
    private JsonString company = new JsonString(CredentialKeys.COMPANY);

    public EmploymentClaim() {
        // errorIfNull(false) is applied to these four members only; name and birthdate keep the
        // JsonString default.
        enteredDate.errorIfNull(false);
        rank.errorIfNull(false);
        dept.errorIfNull(false);
        company.errorIfNull(false);
    }

    /**
     * Returns the member object, not its string; call value() on it to get the text.
     */
    public JsonString getBirthdate() {
        return birthdate;
    }

    public JsonString getCompany() {
        return company;
    }

    public JsonString getDept() {
        return dept;
    }

    public JsonString getEnteredDate() {
        return enteredDate;
    }

    public JsonString getName() {
        return name;
    }

    public JsonString getRank() {
        return rank;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate.value(birthdate);
    }

    public void setCompany(String company) {
        this.company.value(company);
    }

    public void setDept(String dept) {
        this.dept.value(dept);
    }

    public void setEnteredDate(String enteredDate) {
        this.enteredDate.value(enteredDate);
    }

    public void setName(String name) {
        this.name.value(name);
    }

    public void setRank(String rank) {
        this.rank.value(rank);
    }
}
