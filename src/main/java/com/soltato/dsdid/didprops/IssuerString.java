/*
 * String member named by the issuer key.
 */
package com.soltato.dsdid.didprops;

import com.soltato.dsdid.json.member.JsonString;

public final class IssuerString extends JsonString {

	public IssuerString() {
		super(NAME_ISSUER);
	}

}
