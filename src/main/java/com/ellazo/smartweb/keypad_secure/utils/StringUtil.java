package com.ellazo.smartweb.keypad_secure.utils;

/**
 * 문자열 변환 유틸
 */
public class StringUtil {

	/** Lower-case hex of the bytes; null gives null. */
	public static String hexEncode(byte[] data) {
		if (data == null)
			return null;
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return sb.toString();
	}
}
