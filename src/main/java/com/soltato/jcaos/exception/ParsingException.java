package com.soltato.jcaos.exception;

/**
 * An encoding could not be parsed as the structure expected.
 */
public class ParsingException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParsingException(String message) {
		super(message);
	}
}
