/*
 * Reads and writes little-endian 16- and 32-bit values and TLV headers. The tag sits at the
 * element offset, the length two bytes later, and the value starts at offset + 4. The readers
 * check bounds and throw AuthException, while the writers do not and rely on the caller sizing the
 * buffer.
 */
package com.ellazo.android.fido.uaf.util;

import com.ellazo.android.fido.uaf.auth.common.AuthException;

/**
 * UAF TLV(태그 2바이트, 길이 2바이트, little-endian) 읽기/쓰기 클래스
 */
public class TLVHelper {

	private static void checkRange(byte[] buf, int offset, int len) throws AuthException {
		if (buf == null || offset < 0 || len < 0 || offset + len > buf.length)
			throw new AuthException("TLV 범위를 벗어남");
	}

	public static short getShortValue(byte[] buf, int offset) throws AuthException {
		checkRange(buf, offset, 2);
		// Example: bytes 03 34 give 0x3403. The result is signed, so lengths above 0x7FFF come
		// back negative, and callers mask them with 0xffff.
		return (short) ((buf[offset] & 0xff) | ((buf[offset + 1] & 0xff) << 8));
	}

	public static int getIntValue(byte[] buf, int offset) throws AuthException {
		checkRange(buf, offset, 4);
		return (buf[offset] & 0xff) | ((buf[offset + 1] & 0xff) << 8)
				| ((buf[offset + 2] & 0xff) << 16) | ((buf[offset + 3] & 0xff) << 24);
	}

	public static short getTag(byte[] buf, int offset) throws AuthException {
		return getShortValue(buf, offset);
	}

	public static short getLength(byte[] buf, int offset) throws AuthException {
		return getShortValue(buf, offset + 2);
	}

	public static byte[] getValue(byte[] buf, int offset, int len) throws AuthException {
		// The whole value must lie inside buf, so a length that runs past the end fails before
		// anything is copied.
		checkRange(buf, offset, len);
		return ByteHelper.copyByteArray(buf, offset, len);
	}

	public static void setShortValue(short value, byte[] buf, int offset) {
		// The low byte is written first, so 0x3403 is stored as 03 34.
		buf[offset] = (byte) (value & 0xff);
		buf[offset + 1] = (byte) ((value >> 8) & 0xff);
	}

	public static void setIntValue(int value, byte[] buf, int offset) {
		for (int i = 0; i < 4; i++)
			buf[offset + i] = (byte) ((value >> (8 * i)) & 0xff);
	}

	public static void setTag(short tag, byte[] buf, int offset) {
		setShortValue(tag, buf, offset);
	}

	public static void setLength(short len, byte[] buf, int offset) {
		setShortValue(len, buf, offset);
	}

	public static void setValue(byte[] value, byte[] buf, int offset) {
		System.arraycopy(value, 0, buf, offset, value.length);
	}

	public static byte[] convertBytes(short value) {
		byte[] ret = new byte[2];
		setShortValue(value, ret, 0);
		return ret;
	}
}
