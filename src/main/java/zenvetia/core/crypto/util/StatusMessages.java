/*
 * Maps status codes Status_0000 through Status_0006 to fixed message texts loaded once when the
 * class loads. getStatusMessage returns null for an unknown code, and Hashtable throws
 * NullPointerException for a null one.
 */
package zenvetia.core.crypto.util;

import java.util.Hashtable;

public class StatusMessages {

	private static Hashtable statusTable = new Hashtable();

	static {
		statusTable.put("Status_0000", "\ubbf8\uc801\uc7ac");
		statusTable.put("Status_0001", "\uc801\uc7ac");
		statusTable.put("Status_0002", "\ucd08\uae30\ud654");
		statusTable.put("Status_0003", "\uc790\uac00\uc2dc\ud5d8 \uc624\ub958");
		statusTable.put("Status_0004", "\uc790\uac00\uc2dc\ud5d8 \uc624\ub958 \uc608\uc678");
		statusTable.put("Status_0005", "\uc6b4\uc601 \uc624\ub958");
		statusTable.put("Status_0006", "\ubbf8\uc218\uc9d1 \uc608\uc678");
	}

	public static String getStatusMessage(String statusCode) {
		return (String) statusTable.get(statusCode);
	}
}
