/*
 * Credential subject that adds one employment claim object to the subject's members.
 */
package com.soltato.dsdid.vc.employment;

import com.soltato.dsdid.didprops.CredentialSubject;

public class EmployMentCredentialSubject extends CredentialSubject {

	/**
	 * The name "claim" is the member key under which the claim object sits inside the subject.
	 */
	private EmployMentClaimInfoHolder claimInfo 
		= new EmployMentClaimInfoHolder(EmployMentClaimInfo.class, "claim");

	public EmployMentCredentialSubject() {

	}

	public EmployMentClaimInfo getEmployMentClaimInfo() {
		return claimInfo.value();
	}

	public void setEmployMentClaimInfo(EmployMentClaimInfo info) {
		claimInfo.value(info);
	}
}
