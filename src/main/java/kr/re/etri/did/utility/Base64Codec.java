/*
 * Thin static pass-throughs to android.util.Base64, so flags combine as its bit values, e.g.
 * URL_SAFE | NO_WRAP = 10. The decode methods throw IllegalArgumentException on malformed input.
 */
package kr.re.etri.did.utility;

import android.util.Base64;

/**
 * Base64 codec taking android.util.Base64 flags (URL_SAFE 8, NO_WRAP 2, NO_PADDING 1).
 */
public class Base64Codec {

    public static byte[] decode(String str, int flags) {
        return Base64.decode(str, flags);
    }

    public static byte[] decodeBytes(byte[] input, int flags) {
        return Base64.decode(input, flags);
    }

    public static byte[] encode(byte[] input, int flags) {
        return Base64.encode(input, flags);
    }

    public static String encodeToString(byte[] input, int flags) {
        return Base64.encodeToString(input, flags);
    }
}
