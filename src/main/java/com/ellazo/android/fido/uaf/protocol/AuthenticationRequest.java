/*
 * Authentication request model. fromJSON reads the array and copies the first element's fields
 * into this object. validate requires a header, a Base64URL challenge between the size bounds, and
 * a policy. toJSON wraps this object in a one-element array for output.
 */
package com.ellazo.android.fido.uaf.protocol;

import com.ellazo.android.fido.uaf.application.GJson;
import com.ellazo.android.fido.uaf.exception.InvalidException;
import com.ellazo.android.fido.uaf.util.ObjectCheck;

/**
 * On the wire this is a JSON array that holds a single request object.
 */
public class AuthenticationRequest implements UAFObject {
	/**
	 * Challenge bounds applied in validate, as measured by ObjectCheck.
	 */
	private final int challengeMaxSize = 64;
	private final int challengeMinSize = 8;

	private OperationHeader header;
	private String challenge;
	private Transaction[] transaction;
	private Policy policy;

	public AuthenticationRequest() {
	}

	@Override
	public void fromJSON(String param) throws InvalidException {
		AuthenticationRequest[] obj;
		try {
			// Any Gson parse error is reported as code -12.
			obj = GJson.gson.fromJson(param, AuthenticationRequest[].class);
		} catch (Exception e) {
			throw new InvalidException(-12);
		}

		// Only element 0 is used; further elements are ignored. A null or empty array, or a null
		// first element, is code -12.
		if (obj == null || obj.length == 0 || obj[0] == null)
			throw new InvalidException(-12);
		// Fields are copied into this object because fromJSON fills the receiver instead of
		// returning a new request.
		header = obj[0].getHeader();
		challenge = obj[0].getChallenge();
		transaction = obj[0].getTransaction();
		policy = obj[0].getPolicy();
	}

	public String getChallenge() {
		return challenge;
	}

	public OperationHeader getHeader() {
		return header;
	}

	public Policy getPolicy() {
		return policy;
	}

	public Transaction[] getTransaction() {
		return transaction;
	}

	public void setChallenge(String challenge) {
		this.challenge = challenge;
	}

	public void setHeader(OperationHeader header) {
		this.header = header;
	}

	public void setPolicy(Policy policy) {
		this.policy = policy;
	}

	public void setTransaction(Transaction[] transaction) {
		this.transaction = transaction;
	}

	@Override
	public String toJSON() {
		AuthenticationRequest[] auth = {this};
		return GJson.gson.toJson(auth);
	}

	@Override
	public void validate() throws InvalidException {
		ObjectCheck oc = new ObjectCheck(this.getClass().getName());

		oc.setObject(this.header);
		oc.nullCheck();
		// Runs after the null check, so a missing header gives a validation error rather than a
		// NullPointerException.
		header.validate();

		oc.setObject(this.challenge);
		oc.nullCheck();
		oc.emptyCheck();
		oc.bufferMaxCheck(challengeMaxSize);
		oc.bufferMinCheck(challengeMinSize);
		oc.checkBase64URL();

		// A missing policy is code -9. The transaction field is not checked here.
		if (this.policy == null)
			throw new InvalidException(-9, this.getClass().getName());
		policy.validate();
	}
}
