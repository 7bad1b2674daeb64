/*
 * Typed JSON member that wraps one EmployMentClaimInfo under a caller-chosen member name.
 */
package com.soltato.dsdid.vc.employment;

import com.soltato.dsdid.json.JsonMember;

public class EmployMentClaimInfoHolder extends JsonMember<EmployMentClaimInfo> {
	public EmployMentClaimInfoHolder(
			Class<EmployMentClaimInfo> clazz, String name) {
		super(clazz, name);
	}
}
