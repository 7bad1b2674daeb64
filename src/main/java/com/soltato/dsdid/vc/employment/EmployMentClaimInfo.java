/*
 * JSON object holding an employment claim's six string members, each named like its field. Setters
 * store the string in the matching member; getters return the member object itself.
 */
package com.soltato.dsdid.vc.employment;

import com.soltato.dsdid.json.member.JsonString;
import com.soltato.dsdid.json.value.JsonObject;

public class EmployMentClaimInfo extends JsonObject {
	
	/**
	 * Each constructor argument is the JSON member name; these match the claim-name constants in
	 * VcProps.
	 */
	private JsonString name = new JsonString("name");
	private JsonString birthdate = new JsonString("birthdate");
	private JsonString enteredDate = new JsonString("enteredDate");
	private JsonString rank = new JsonString("rank");
	private JsonString dept = new JsonString("dept");
	private JsonString company = new JsonString("company");

	/**
	 * Marks enteredDate, rank, dept and company as allowed to be null; name and birthdate keep
	 * whatever setting JsonString gives by default.
	 */
	public EmployMentClaimInfo() {
		enteredDate.errorIfNull(false);
		rank.errorIfNull(false);
		dept.errorIfNull(false);
		company.errorIfNull(false);
	}
	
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

	public void setBirthdate(String s) {
		birthdate.value(s);
	}
	
	public void setCompany(String s) {
		company.value(s);
	}
	
	public void setDept(String s) {
		dept.value(s);
	}

	public void setEnteredDate(String s) {
		enteredDate.value(s);
	}

	public void setName(String s) {
		name.value(s);
	}

	public void setRank(String s) {
		rank.value(s);
	}
}
