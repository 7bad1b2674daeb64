/*
 * Holds a fixed in-memory table of error texts keyed by message id. The getErrMsg_* helpers look
 * up a template and replace "{0}" with their argument.
 */
package com.soltato.jcaos.resources;

import java.util.HashMap;
import java.util.Map;

/**
 * Error messages of the library by key.
 */
public class Resource {

	private static final Map<String, String> messages = new HashMap<String, String>();

	static {
		messages.put("err.unknown.object", "unknown object in factory");
		messages.put("err.not.der.octet.string", "not a DER octet string");
		messages.put("err.invalid.format", "invalid format of {0}");
		messages.put("err.not.supported", "not supported: {0}");
		messages.put("err.convert.octets", "failed to convert octets: {0}");
	}

	/** The message of the key, or the key itself when it has none. */
	public static String getErrMsg(String key) {
		String msg = messages.get(key);
		// An unknown key falls back to the key itself, so a lookup never returns null.
		return msg != null ? msg : key;
	}

	private static String format(String key, String arg) {
		// String.valueOf turns a null argument into "null" instead of throwing. For example,
		// getErrMsg_NotSupported("DSA") gives "not supported: DSA".
		return getErrMsg(key).replace("{0}", String.valueOf(arg));
	}

	public static String getErrMsg_InvalidFormat(String name) {
		return format("err.invalid.format", name);
	}

	public static String getErrMsg_NotSupported(String name) {
		return format("err.not.supported", name);
	}

	public static String getErrMsg_ConvertOctets(String detail) {
		return format("err.convert.octets", detail);
	}
}
