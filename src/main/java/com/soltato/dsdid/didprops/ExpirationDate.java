/*
 * Date-valued member named by the expirationDate key.
 */
package com.soltato.dsdid.didprops;

import com.soltato.dsdid.json.member.JsonDate;

public final class ExpirationDate extends JsonDate {

	public ExpirationDate() {
		super(NAME_EXPIRATION_DATE);
	}

}
