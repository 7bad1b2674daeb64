/*
 * UAF error carrying an integer code. Its message is a fixed name for known codes, with an
 * optional detail in parentheses.
 */
package com.ellazo.android.fido.uaf.exception;

/**
 * UAF 처리 오류. 음수 코드는 메시지 검증 오류, 양수 코드는 UAF 오류 코드이다.
 */
public class UAFException extends Exception {
	private final int errorCode;

	public UAFException(int errorCode) {
		this(errorCode, null);
	}

	public UAFException(int errorCode, String detail) {
		// For example, (7, "X") gives "UNTRUSTED_FACET_ID (X)", (-9, null) gives "invalid value",
		// and an unlisted 42 gives "UAF error 42".
		super(describe(errorCode) + (detail != null ? " (" + detail + ")" : ""));
		this.errorCode = errorCode;
	}

	public int getStatusCode() {
		return errorCode;
	}

	private static String describe(int errorCode) {
		switch (errorCode) {
			case 1: return "WAIT_USER_ACTION";
			case 2: return "INSECURE_TRANSPORT";
			case 3: return "USER_CANCELLED";
			case 4: return "UNSUPPORTED_VERSION";
			case 5: return "NO_SUITABLE_AUTHENTICATOR";
			case 6: return "PROTOCOL_ERROR";
			case 7: return "UNTRUSTED_FACET_ID";
			case 255: return "UNKNOWN";
			case -8: return "invalid array length";
			case -9: return "invalid value";
			case -12: return "invalid UAF message";
			case -13: return "UAF message parse error";
			default: return "UAF error " + errorCode;
		}
	}
}
