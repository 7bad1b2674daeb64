package com.soltato.jcaos.exception;

/**
 * A certificate name lies outside the name constraints of its issuer.
 */
public class NameConstraintException extends Exception {

	private static final long serialVersionUID = 1L;

	public NameConstraintException(String message) {
		super(message);
	}
}
