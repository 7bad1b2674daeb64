/*
 * Converts between bytes and URL-safe Base64 with no padding and no line breaks, passing null
 * through as null. For example, bytes FB FF encode to "-_8".
 */
package com.ellazo.android.fido.uaf.util;

import android.util.Base64;

/**
 * UAF 메시지용 Base64URL(패딩 없음) 변환 클래스
 */
public class Base64URLHelper {

	public static String encodeToString(byte[] data) {
		if (data == null)
			return null;
		return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
	}

	public static byte[] decode(String data) {
		if (data == null)
			return null;
		return Base64.decode(data, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
	}
}
