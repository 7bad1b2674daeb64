package com.soltato.dsdid.didprops;

import com.soltato.dsdid.json.member.JsonArrayList;

/**
 * Type list. String.class fixes the element type, so every entry is a string.
 */
public class Types extends JsonArrayList<String> {

	public Types() {
		super(String.class, NAME_TYPE);
	}

	/**
	 * True when the list holds the given type string.
	 */
	public boolean isType(String type) {
		for (int i = 0; i < size(); i++) {
			if (type.equals(get(i)))
				return true;
		}
		return false;
	}

}
