/*
 * String member named by the verificationMethod key.
 */
package com.soltato.dsdid.didprops;

import com.soltato.dsdid.json.member.JsonString;

public final class VerificationMethodString extends JsonString {

	public VerificationMethodString() {
		super(NAME_VERIFICATION_METHOD);
	}

}
