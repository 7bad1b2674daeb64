/*
 * Checked exception that the authenticator layer throws for its processing failures.
 */
package com.ellazo.android.fido.uaf.auth.common;

/**
 * 인증장치 처리 오류
 */
public class AuthException extends Exception {

	public AuthException() {
		super();
	}

	public AuthException(String message) {
		super(message);
	}
}
