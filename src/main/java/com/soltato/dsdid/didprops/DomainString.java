/*
 * String member named by the domain key.
 */
package com.soltato.dsdid.didprops;

import com.soltato.dsdid.json.member.JsonString;

public final class DomainString extends JsonString {

	public DomainString() {
		super(NAME_DOMAIN);
	}

}
