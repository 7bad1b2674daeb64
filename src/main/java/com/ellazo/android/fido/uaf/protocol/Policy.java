/*
 * Selection policy for authenticators. accepted is a list of criteria sets and disallowed is a
 * list of excluding criteria. PolicyReq reads both during selection, and validate checks the
 * structure and each criterion.
 */
package com.ellazo.android.fido.uaf.protocol;

import com.ellazo.android.fido.uaf.application.GJson;
import com.ellazo.android.fido.uaf.exception.InvalidException;
import com.ellazo.android.fido.uaf.util.ObjectCheck;

/**
 * 인증장치 선택 정책: accepted(조합 목록)와 disallowed
 */
public class Policy implements UAFObject {
	private MatchCriteria[][] accepted;
	private MatchCriteria[] disallowed;

	public MatchCriteria[][] getAccepted() {
		return accepted;
	}

	public MatchCriteria[] getDisallowed() {
		return disallowed;
	}

	public void setAccepted(MatchCriteria[][] accepted) {
		this.accepted = accepted;
	}

	public void setDisallowed(MatchCriteria[] disallowed) {
		this.disallowed = disallowed;
	}

	@Override
	public void fromJSON(String json) throws InvalidException {
		Policy p = GJson.gson.fromJson(json, Policy.class);
		this.accepted = p.accepted;
		this.disallowed = p.disallowed;
	}

	@Override
	public String toJSON() {
		return GJson.gson.toJson(this);
	}

	@Override
	public void validate() throws InvalidException {
		ObjectCheck oc = new ObjectCheck(this.getClass().getName());
		// accepted must be non-null and non-empty. Each inner set must be non-null, but an empty
		// inner set passes, and PolicyReq.select later skips it.
		oc.setObject(accepted);
		oc.nullCheck();
		oc.emptyCheck();
		for (MatchCriteria[] set : accepted) {
			oc.setObject(set);
			oc.nullCheck();
			for (MatchCriteria mc : set)
				mc.validate();
		}
		// disallowed is optional; when present, each entry is validated.
		if (disallowed != null) {
			for (MatchCriteria mc : disallowed)
				mc.validate();
		}
	}
}
