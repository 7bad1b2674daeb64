/*
 * Wraps android.util.Log so that the level methods and printException produce output only when
 * isEnabled() is true, which is a DEBUG build or IpnsConstants.bExposeLog being set; otherwise
 * every call does nothing. getCallerMethodName reads the current thread's stack to name a method
 * further up the call chain.
 */
package com.cyridex.ipnsfcmlib.util;

import com.cyridex.ipnsfcmlib.BuildConfig;
import com.cyridex.ipnsfcmlib.constant.IpnsConstants;

public class Log {

	public static void debug(String tag, String msg) {
		if (isEnabled()) android.util.Log.d(tag, msg);
	}

	public static void error(String tag, String msg) {
		if (isEnabled()) android.util.Log.e(tag, msg);
	}

	public static String getCallerMethodName() {
		String szMethodName = null;

		try {
			// index 3: Caller Method
			StackTraceElement[]elements = Thread.currentThread().getStackTrace();
			// Any failure here, such as a stack with fewer than four frames, is caught and the
			// method returns null.
			szMethodName = elements[3].getMethodName();
		} catch (Exception e) {
			if (isEnabled()) e.printStackTrace();
		}

		return szMethodName;
	}

	public static void info(String tag, String msg) {
		if (isEnabled()) android.util.Log.i(tag, msg);
	}

	private static boolean isEnabled() {
		/**
		 * DEBUG 빌드이거나 로그 노출 설정이 켜진 경우에만 Log를 찍는다.
		 */
		return BuildConfig.DEBUG || IpnsConstants.bExposeLog;
	}
	
	public static void printException(Exception e) {
		if (isEnabled()) e.printStackTrace();
	}

	public static void verbose(String tag, String msg) {
		if (isEnabled()) android.util.Log.v(tag, msg);
	}

	public static void warn(String tag, String msg) {
		if (isEnabled()) android.util.Log.w(tag, msg);
	}
}
