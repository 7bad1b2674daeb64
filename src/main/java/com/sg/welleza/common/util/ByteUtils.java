package com.sg.welleza.common.util;

import java.util.Arrays;

/**
 * Byte array helpers.
 */
public class ByteUtils {

	public static boolean equals(byte[] a, byte[] b) {
		return Arrays.equals(a, b);
	}

	/** Big-endian int from the first four bytes. */
	public static int bytesToInt(byte[] b) {
		return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
	}

	/** Writes the int big-endian into the first four bytes of out. */
	public static void intToBytes(int value, byte[] out) {
		out[0] = (byte) (value >>> 24);
		out[1] = (byte) (value >>> 16);
		out[2] = (byte) (value >>> 8);
		out[3] = (byte) value;
	}
}
