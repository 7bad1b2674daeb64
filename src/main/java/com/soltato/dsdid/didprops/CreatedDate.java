/*
 * Date-valued JSON member that is named by the created key.
 */
package com.soltato.dsdid.didprops;

import com.soltato.dsdid.json.member.JsonDate;

public final class CreatedDate extends JsonDate {

	public CreatedDate() {
		super(NAME_CREATED);
	}

}
