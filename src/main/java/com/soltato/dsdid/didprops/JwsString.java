/*
 * String member named by the jws key.
 */
package com.soltato.dsdid.didprops;

import com.soltato.dsdid.json.member.JsonString;

public final class JwsString extends JsonString {

	public JwsString() {
		super(NAME_JWS);
	}

}
