/*
 * Small byte-array helpers for uppercase hex text, copying a slice, and joining several arrays
 * into one.
 */
package com.ellazo.android.fido.uaf.util;

/**
 * 바이트 배열 처리 클래스
 */
public class ByteHelper {

	public static String byteArrayToHexString(byte[] data) {
		if (data == null)
			return "";
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data)
			sb.append(String.format("%02X", b & 0xff));
		return sb.toString();
	}

	public static byte[] copyByteArray(byte[] src, int offset, int len) {
		byte[] ret = new byte[len];
		System.arraycopy(src, offset, ret, 0, len);
		return ret;
	}

	public static byte[] mergeMultipleByteArray(byte[]... arrays) {
		int total = 0;
		// Null arrays are skipped, so merging {1,2}, null and {3} gives {1,2,3}.
		for (byte[] a : arrays)
			if (a != null)
				total += a.length;
		byte[] ret = new byte[total];
		int ptr = 0;
		for (byte[] a : arrays) {
			if (a != null) {
				System.arraycopy(a, 0, ret, ptr, a.length);
				ptr += a.length;
			}
		}
		return ret;
	}
}
