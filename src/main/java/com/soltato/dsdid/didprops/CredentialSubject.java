/*
 * Base JSON object for credential subjects; every subclass inherits an id member that getId and
 * setId read and write.
 */
package com.soltato.dsdid.didprops;

import com.soltato.dsdid.json.value.JsonObject;

public abstract class CredentialSubject extends JsonObject {
	private IdString id;
	
	public CredentialSubject() {
		super();
		id = new IdString();
	}
	
	public String getId() {
		return id.value();
	}
	
	public void setId(String did) {
		id.value(did);
	}
}
