package com.sg.welleza.common.util;

/**
 * Base64 text of byte arrays, with or without line breaks every 64 characters.
 */
public class Base64 {

	public static String encode(byte[] data) {
		return encode(data, true);
	}

	public static String encode(byte[] data, boolean lineBreak) {
		if (lineBreak)
			return java.util.Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(data);
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String data) {
		return java.util.Base64.getMimeDecoder().decode(data);
	}
}
