/*
 * Authentication response model. The (major, minor) constructor starts a response with operation
 * "Auth" and an empty assertion list, which addAssertion then fills. toJSON and fromJSON use a
 * one-element array form. validate checks the header, fcParams and each assertion.
 */
package com.ellazo.android.fido.uaf.protocol;

import com.ellazo.android.fido.uaf.application.GJson;
import com.ellazo.android.fido.uaf.exception.InvalidException;
import com.ellazo.android.fido.uaf.util.ObjectCheck;

import java.util.ArrayList;

/**
 * UAF 인증 응답. 전송 형식은 요소 하나짜리 JSON 배열이다.
 */
public class AuthenticationResponse implements UAFObject {
	private OperationHeader header;
	private String fcParams;
	private ArrayList<AuthenticatorSignAssertion> assertions;

	public AuthenticationResponse() {}

	/**
	 * addAssertion and getAssertions need the list that this constructor or fromJSON creates; the
	 * no-argument constructor leaves it null.
	 */
	public AuthenticationResponse(int major, int minor) {
		header = new OperationHeader();
		header.setVersion(major, minor);
		header.setOp("Auth");
		assertions = new ArrayList<AuthenticatorSignAssertion>();
	}

	public void addAssertion(AuthenticatorSignAssertion assertion) {
		assertions.add(assertion);
	}

	@Override
	public void fromJSON(String param) throws InvalidException {
		// Takes element 0 of the parsed array; any further elements are ignored.
		AuthenticationResponse[] obj = GJson.gson.fromJson(param, AuthenticationResponse[].class);

		this.header = obj[0].getHeader();
		this.fcParams = obj[0].getFcParams();
		this.assertions = obj[0].assertions;
	}

	public AuthenticatorSignAssertion[] getAssertions() {
		// Returns a new array on each call, so changing it does not affect the stored list.
		return assertions.toArray(new AuthenticatorSignAssertion[assertions.size()]);
	}

	public String getFcParams() {
		return fcParams;
	}

	public OperationHeader getHeader() {
		return header;
	}

	public void setFcParams(String fcParams) {
		this.fcParams = fcParams;
	}

	public void setHeader(OperationHeader header) {
		this.header = header;
	}

	@Override
	public String toJSON() {
		AuthenticationResponse[] auth = {this};
		return GJson.gson.toJson(auth);
	}

	@Override
	public void validate() throws InvalidException {
		ObjectCheck oc = new ObjectCheck(this.getClass().getName());

		oc.setObject(this.header);
		oc.nullCheck();
		header.validate();

		oc.setObject(this.fcParams);
		oc.nullCheck();
		oc.emptyCheck();

		// A missing list is code -9 and an empty list is code -8.
		if (assertions == null)
			throw new InvalidException(-9, this.getClass().getName());
		if (assertions.size() == 0)
			throw new InvalidException(-8, this.getClass().getName());
		// Assertions are checked in order, and the first failure stops validation.
		for (int i = 0; i < assertions.size(); i++)
			assertions.get(i).validate();
	}
}
