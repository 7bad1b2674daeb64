package com.soltato.magiccrypto.exception;

/**
 * Thrown by MagicCrypto when a call fails; the message is the library's error text.
 */
public class MagicCryptoException extends Exception {

	private static final long serialVersionUID = 1L;

	public MagicCryptoException(String message) {
		super(message);
	}
}
