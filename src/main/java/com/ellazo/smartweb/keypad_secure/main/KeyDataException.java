package com.ellazo.smartweb.keypad_secure.main;

/**
 * 보안 키패드 입력값 복호화 오류
 */
public class KeyDataException extends Exception {

	public KeyDataException(String message, Throwable cause) {
		super(message, cause);
	}
}
