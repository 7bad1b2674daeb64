/*
 * Writes client logs: log, d and debug use debug level and error uses error level. Adding "" in
 * front turns a null message into the text "null" before it reaches Log.
 */
package com.ellazo.android.kfido.client;

import android.util.Log;

/**
 * 클라이언트 로그 출력 클래스
 */
public class KicaLogger {

	public static void log(String tag, String msg) {
		Log.d(tag, "" + msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, "" + msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, "" + msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, "" + msg);
	}
}
