/*
 * Date-valued member named by the issuanceDate key.
 */
package com.soltato.dsdid.didprops;

import com.soltato.dsdid.json.member.JsonDate;

public final class IssuanceDate extends JsonDate {

	public IssuanceDate() {
		super(NAME_ISSUANCE_DATE);
	}

}
