/*
 * Validation failure for UAF objects; it carries a UAFException code and optionally the name of
 * the failing class.
 */
package com.ellazo.android.fido.uaf.exception;

/**
 * UAF 객체 검증(validate) 오류
 */
public class InvalidException extends UAFException {

	public InvalidException(int errorCode) {
		super(errorCode);
	}

	public InvalidException(int errorCode, String className) {
		super(errorCode, className);
	}
}
