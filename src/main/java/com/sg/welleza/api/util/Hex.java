package com.sg.welleza.api.util;

/**
 * Hexadecimal text of byte arrays.
 */
public class Hex
{
	private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

	/** Two upper-case hex digits per byte; null gives null. */
	public static String encode(byte[] data)
	{
		if (data == null)
			return null;
		char[] out = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			out[i * 2] = DIGITS[(data[i] >> 4) & 0x0F];
			out[i * 2 + 1] = DIGITS[data[i] & 0x0F];
		}
		return new String(out);
	}
}
