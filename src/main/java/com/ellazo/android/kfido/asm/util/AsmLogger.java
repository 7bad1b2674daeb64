/*
 * Thin wrappers over android.util.Log; prefixing "" makes a null message print as the text null,
 * and log and debug both write at debug level.
 */
package com.ellazo.android.kfido.asm.util;

import android.util.Log;

/**
 * ASM/인증장치 로그 출력 클래스
 */
public class AsmLogger {

	public static void log(String tag, String msg) {
		Log.d(tag, "" + msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, "" + msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, "" + msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, "" + msg);
	}
}
