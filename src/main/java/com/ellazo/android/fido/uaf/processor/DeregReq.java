/*
 * Handles a UAF deregistration request. parseMessage parses and validates it, then getAppID and
 * process read the result.
 */
package com.ellazo.android.fido.uaf.processor;

import com.ellazo.android.fido.uaf.exception.InvalidException;
import com.ellazo.android.fido.uaf.protocol.DeregisterAuthenticator;
import com.ellazo.android.fido.uaf.protocol.DeregistrationRequest;

/**
 * UAF 등록 해지 요청 처리
 */
public class DeregReq {
	private DeregistrationRequest deregRequest;

	/**
	 * Has to be called first; the other methods read deregRequest.
	 */
	public void parseMessage(String uafProtocolMessage) throws InvalidException {
		deregRequest = new DeregistrationRequest();
		deregRequest.fromJSON(uafProtocolMessage);
		deregRequest.validate();
	}

	public String getAppID() {
		return deregRequest.getHeader().getAppID();
	}

	/** 해지할 인증장치(AAID, keyID) 목록 */
	public DeregisterAuthenticator[] process() {
		// Returns the parsed array as is; no AAID or keyID filtering happens here.
		return deregRequest.getAuthenticators();
	}
}
