// Stand-in for the GPKI (government PKI) API library: its exception.
package com.gpki.gpkiapi.exception;

public class GpkiApiException extends Exception {

	private static final long serialVersionUID = 1L;

	public GpkiApiException(String message) {
		super(message);
	}

	public GpkiApiException(String message, Throwable cause) {
		super(message, cause);
	}
}
