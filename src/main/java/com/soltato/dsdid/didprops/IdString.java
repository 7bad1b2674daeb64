/*
 * String member named by the id key.
 */
package com.soltato.dsdid.didprops;

import com.soltato.dsdid.json.member.JsonString;

public final class IdString extends JsonString {

	public IdString() {
		super(NAME_ID);
	}

}
