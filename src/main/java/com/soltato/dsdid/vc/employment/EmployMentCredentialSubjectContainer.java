/*
 * Adapts one JSON member named "credentialSubject" to the list-style subject container contract,
 * holding zero or one subject.
 */
package com.soltato.dsdid.vc.employment;

import com.soltato.dsdid.didprops.CredentialSubject;
import com.soltato.dsdid.didprops.CredentialSubjectContainable;
import com.soltato.dsdid.json.JsonMember;

/**
 * Holds at most one employment credential subject.
 */
public class EmployMentCredentialSubjectContainer extends JsonMember<EmployMentCredentialSubject> implements CredentialSubjectContainable{
	
	public EmployMentCredentialSubjectContainer() {
		super(EmployMentCredentialSubject.class, "credentialSubject");
	}
	
	/**
	 * Replaces any held subject; anything other than an EmployMentCredentialSubject throws
	 * ClassCastException.
	 */
	@Override
	public void add(CredentialSubject ts) {
		value((EmployMentCredentialSubject) ts);
	}

	@Override
	public void clear() {
		value(null);
	}

	/**
	 * Ignores the index: every index returns the one held subject.
	 */
	@Override
	public CredentialSubject get(int index) {
		return value();
	}

	@Override
	public int size() {
		if(value() == null) return 0;
		else return 1;
	}
}
