/*
 * Handles a UAF registration request. parseMessage parses and validates it, and the hooks give
 * PolicyReq its header, challenge and policy for the facet check, the final challenge and
 * authenticator selection.
 */
package com.ellazo.android.fido.uaf.processor;

import com.ellazo.android.fido.uaf.exception.InvalidException;
import com.ellazo.android.fido.uaf.protocol.OperationHeader;
import com.ellazo.android.fido.uaf.protocol.Policy;
import com.ellazo.android.fido.uaf.protocol.RegistrationRequest;

/**
 * UAF 등록 요청 처리
 */
public class RegReq extends PolicyReq {
	private RegistrationRequest regRequest;

	/**
	 * Must run before process, getAppID or getOperation, because each hook reads regRequest.
	 */
	public void parseMessage(String uafProtocolMessage) throws InvalidException {
		regRequest = new RegistrationRequest();
		regRequest.fromJSON(uafProtocolMessage);
		// Any parse or field failure is thrown here as InvalidException, before any selection
		// happens.
		regRequest.validate();
	}

	public RegistrationRequest getRegisterRequest() {
		return regRequest;
	}

	@Override
	protected OperationHeader header() {
		return regRequest.getHeader();
	}

	@Override
	protected String challenge() {
		return regRequest.getChallenge();
	}

	@Override
	protected Policy policy() {
		return regRequest.getPolicy();
	}
}
