package zenvetia.core.crypto.util;

import java.util.Arrays;

public class KicaUtil {

	/** True when both arrays hold the same bytes (or both are null). */
	public static boolean equalsBinData(byte[] b1, byte[] b2) {
		return Arrays.equals(b1, b2);
	}
}
