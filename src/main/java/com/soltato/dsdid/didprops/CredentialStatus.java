/*
 * JSON object holding a credential status id and its list of types; each accessor delegates to the
 * wrapped id member or Types list, both created in the constructor.
 */
package com.soltato.dsdid.didprops;

import com.soltato.dsdid.json.value.JsonObject;

public class CredentialStatus extends JsonObject {
	private IdString id;
	private Types type;

	public CredentialStatus() {
		id = new IdString();
		type = new Types();
	}
	
	public void addType(String type) {
		this.type.add(type);
	}
	
	public String getId() {
		return id.value();
	}
	
	public Types getType() {
		return type;
	}
	
	public void setId(String id) {
		this.id.value(id);
	}
	
	public int sizeType() {
		return type.size();
	}
}
