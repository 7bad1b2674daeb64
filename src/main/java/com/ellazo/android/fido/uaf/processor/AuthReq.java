/*
 * Handles a UAF authentication request. parseMessage parses and validates it, and the three hooks
 * expose its header, challenge and policy to PolicyReq for the facet check, the final challenge
 * and authenticator selection.
 */
package com.ellazo.android.fido.uaf.processor;

import com.ellazo.android.fido.uaf.exception.InvalidException;
import com.ellazo.android.fido.uaf.protocol.AuthenticationRequest;
import com.ellazo.android.fido.uaf.protocol.OperationHeader;
import com.ellazo.android.fido.uaf.protocol.Policy;

/**
 * UAF 인증 요청 처리
 */
public class AuthReq extends PolicyReq {
	private AuthenticationRequest authRequest;

	/**
	 * Must run before process, getAppID or getOperation, because each hook reads authRequest.
	 */
	public void parseMessage(String uafProtocolMessage) throws InvalidException {
		authRequest = new AuthenticationRequest();
		authRequest.fromJSON(uafProtocolMessage);
		// Validation runs only after parsing, so a malformed or incomplete message surfaces as
		// InvalidException from this call.
		authRequest.validate();
	}

	public AuthenticationRequest getAuthReq() {
		return authRequest;
	}

	@Override
	protected OperationHeader header() {
		return authRequest.getHeader();
	}

	@Override
	protected String challenge() {
		return authRequest.getChallenge();
	}

	@Override
	protected Policy policy() {
		return authRequest.getPolicy();
	}
}
