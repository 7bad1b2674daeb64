/*
 * Wraps java.util.Base64. encode emits no line breaks, while decode uses the MIME decoder, which
 * skips line breaks and other non-alphabet characters.
 */
package com.soltato.jcaos.util.encoders;

/**
 * Base64 encoding (no line breaks).
 */
public class Base64 {

	public static byte[] encode(byte[] data) {
		return java.util.Base64.getEncoder().encode(data);
	}

	public static byte[] decode(String data) {
		return java.util.Base64.getMimeDecoder().decode(data);
	}

	public static byte[] decode(byte[] data) {
		return java.util.Base64.getMimeDecoder().decode(data);
	}
}
