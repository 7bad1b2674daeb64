/*
 * Carries a UAF protocol message string and optional additional data, serialized whole through the
 * shared GJson.gson. checkValidation must run before getOperation or getAppID return anything. It
 * reads the operation from the first header, parsing the message as an AuthenticationRequest array
 * whatever the operation. It then reparses the message as the request array type for that
 * operation, validates the first entry and records that entry's appID. Validation failures surface
 * as UAFException codes: -12 for invalid content, and -13 when the deregistration parse fails.
 */
package com.ellazo.android.fido.uaf.application;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ellazo.android.fido.uaf.exception.InvalidException;
import com.ellazo.android.fido.uaf.exception.UAFException;
import com.ellazo.android.fido.uaf.protocol.AuthenticationRequest;
import com.ellazo.android.fido.uaf.protocol.DeregistrationRequest;
import com.ellazo.android.fido.uaf.protocol.OperationHeader;
import com.ellazo.android.fido.uaf.protocol.RegistrationRequest;

public class UAFMessage {
	private Object additionalData;
	/**
	 * Transient, so toJSON does not write these fields and fromJSON does not read them; both are
	 * set only during checkValidation.
	 */
	private transient String appID;
	private transient String op;
	private String uafProtocolMessage;

	public UAFMessage() {
	}

	private void checkAuthentication() throws UAFException {
		// Modifier flags 144 are TRANSIENT (128) plus FINAL (16). This set replaces Gson's default
		// exclusions, so this parser no longer skips static fields.
		AuthenticationRequest[] authRequests = new GsonBuilder()
				.excludeFieldsWithModifiers(144)
				.create()
				.fromJson(uafProtocolMessage, AuthenticationRequest[].class);
		try {
			authRequests[0].validate();
			appID = authRequests[0].getHeader().getAppID();
		} catch (InvalidException e) {
			throw new UAFException(-12);
		}
		// Several requests are accepted only if the first two headers carry different versions.
		// Matching versions give -12, and entries past the second are not compared.
		if (authRequests.length > 1) {
			if (authRequests[0].getHeader().getVersion().equals(authRequests[1].getHeader().getVersion())) {
				throw new UAFException(-12);
			}
		}

	}

	private void checkDeregistration() throws UAFException {
		DeregistrationRequest[] deregRequests;
		Gson gson;

		gson = new GsonBuilder()
				.excludeFieldsWithModifiers(144)
				.create();
		try {
			// A JSON error here becomes -13, whereas the registration and authentication paths let
			// Gson's runtime exception propagate.
			deregRequests = gson.fromJson(uafProtocolMessage, DeregistrationRequest[].class);
		} catch (Exception e) {
			throw new UAFException(-13);
		}
		try {
			deregRequests[0].validate();
			appID = deregRequests[0].getHeader().getAppID();
		} catch (InvalidException e) {
			throw new UAFException(-12);
		}
		if (deregRequests.length > 1) {
			if (deregRequests[0].getHeader().getVersion().equals(deregRequests[1].getHeader().getVersion())) {
				throw new UAFException(-12);
			}
		}
	}

	private void checkRegistration() throws UAFException {
		RegistrationRequest[] regRequests;
		Gson gson;

		gson = new GsonBuilder()
				.excludeFieldsWithModifiers(144)
				.create();
		regRequests = gson.fromJson(uafProtocolMessage, RegistrationRequest[].class);

		try {
			regRequests[0].validate();
			appID = regRequests[0].getHeader().getAppID();
		} catch (InvalidException e) {
			throw new UAFException(-12);
		}
		if (regRequests.length > 1) {
			if (regRequests[0].getHeader().getVersion().equals(regRequests[1].getHeader().getVersion())) {
				throw new UAFException(-12);
			}
		}
	}

	/**
	 * The transient appID and op come back null; call checkValidation to fill them.
	 */
	public static UAFMessage fromJSON(String jsonString) throws Exception {
		return GJson.gson.fromJson(jsonString, UAFMessage.class);

	}

	/**
	 * Parses as an AuthenticationRequest array whatever the operation is, and reads only the first
	 * header. It returns null on a parse error, a null or empty array, a missing header or an invalid
	 * header, and the caller turns that into -12.
	 */
	private String getHeaderOperation() {
		Gson gson;
		OperationHeader header;
		AuthenticationRequest[] authRequests;

		gson = new GsonBuilder()
				.excludeFieldsWithModifiers(144)
				.create();
		try {
			authRequests = gson.fromJson(uafProtocolMessage, AuthenticationRequest[].class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		if (authRequests == null || authRequests.length == 0) {
			return null;
		}
		header = authRequests[0].getHeader();
		if (header == null) {
			return null;
		}
		try {
			header.validate();
		} catch (InvalidException e) {
			e.printStackTrace();
			return null;
		}
		return header.getOp();
	}

	public void checkValidation() throws UAFException {
		// op is stored before dispatch, so getOperation returns it even when the per-operation
		// check then throws.
		op = getHeaderOperation();
		if (op == null) {
			throw new UAFException(-12);
		}
		// Matching is exact and case-sensitive; any other value is rejected with -12.
		if (op.equals("Reg")) {
			checkRegistration();
		} else if (op.equals("Auth")) {
			checkAuthentication();
		} else if (op.equals("Dereg")) {
			checkDeregistration();
		} else {
			throw new UAFException(-12);
		}
	}

	public Object getAdditionalData() {
		return this.additionalData;
	}

	public String getAppID() {
		return appID;
	}

	public String getOperation() {
		return op;
	}

	public String getUafProtocolMessage() {
		return uafProtocolMessage;
	}

	public void setAdditionalData(Object additionalData) {
		this.additionalData = additionalData;
	}

	public void setUafProtocolMessage(String uafProtocolMessage) {
		this.uafProtocolMessage = uafProtocolMessage;
	}

	public String toJSON() {
		return GJson.gson.toJson(this);
	}

}
