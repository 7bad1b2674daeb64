/*
 * Contract for JSON containers holding an indexed, clearable list of credential subjects.
 */
package com.soltato.dsdid.didprops;

import com.soltato.dsdid.json.JsonObjContainable;

public interface CredentialSubjectContainable extends JsonObjContainable{
	void add(CredentialSubject claim);
	void clear();
	CredentialSubject get(int idx);
	int size();
}
