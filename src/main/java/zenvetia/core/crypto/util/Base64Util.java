package zenvetia.core.crypto.util;

/**
 * Base64 text of byte arrays.
 */
public class Base64Util {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
