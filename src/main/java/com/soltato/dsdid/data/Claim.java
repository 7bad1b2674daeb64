/*
 * Mutable record of a person's claim data: two dates and four strings for name, company,
 * department and rank. Every field starts as null and is filled only through its setter.
 */
package com.soltato.dsdid.data;

import java.util.Date;

public class Claim {
    private Date birthDate;  //생년월일
    private String company;
    private String dept;
    /**
     * Kept as java.util.Date like birthDate, so callers share the same mutable Date object unless
     * they copy it.
     */
    private Date enteredDate;
    private String name; //성명
    private String rank;

    public Date getBirthDate() {
        return birthDate;
    }

    public String getCompany() {
        return company;
    }

    public String getDept() {
        return dept;
    }

    public Date getEnteredDate() {
        return enteredDate;
    }

    public String getName() {
        return name;
    }

    public String getRank() {
        return rank;
    }

    public void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public void setEnteredDate(Date enteredDate) {
        this.enteredDate = enteredDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    /**
     * Lists fields in a different order from their declaration, starting with name; dates use
     * Date.toString, and null fields print as "null".
     */
    @Override
    public String toString() {
        return "Claim [name="+name+", birthDate="+birthDate+", enteredDate="+enteredDate+", rank="+rank+ ", dept="+dept
                +", company="+company+ "]";
    }


}
