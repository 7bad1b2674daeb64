/*
 * Helpers that wrap a value in a 4-byte tag and length header.
 */
package com.ellazo.android.kfido.asm;

import com.ellazo.android.fido.uaf.util.TLVHelper;

/**
 * 인증장치 TLV 요소(태그 2바이트, 길이 2바이트, little-endian) 만들기
 */
final class TlvWriter {
	static byte[] element(short tag, byte[] value) {
		// value must be non-null and at most 65535 bytes, since only the low 16 bits of its length
		// are stored; a 3-byte value yields 7 bytes.
		byte[] ret = new byte[4 + value.length];
		TLVHelper.setTag(tag, ret, 0);
		TLVHelper.setLength((short) value.length, ret, 2);
		TLVHelper.setValue(value, ret, 4);
		return ret;
	}

	static byte[] shortElement(short tag, short value) {
		return element(tag, TLVHelper.convertBytes(value));
	}

	static byte[] byteElement(short tag, byte value) {
		return element(tag, new byte[]{value});
	}
}
