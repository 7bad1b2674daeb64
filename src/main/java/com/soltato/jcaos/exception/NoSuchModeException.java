package com.soltato.jcaos.exception;

import java.security.GeneralSecurityException;

/**
 * A cipher block mode was asked for that is not registered.
 */
public class NoSuchModeException extends GeneralSecurityException {

	private static final long serialVersionUID = 1L;

	public NoSuchModeException(String message) {
		super(message);
	}
}
