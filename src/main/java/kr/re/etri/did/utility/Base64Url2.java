/*
 * Wraps Base64Codec for URL-safe Base64: the decoders pass flag 8 and the encoders pass 8 | 3
 * (11). Every method returns null for null input. The decoders also return null, after printing
 * the stack trace, when Base64Codec rejects the text with IllegalArgumentException.
 */
package kr.re.etri.did.utility;

public class Base64Url2 {

    public static byte[] decodeBase64Url(final String base64Encoded) {
        if (base64Encoded == null)
            return null;
        try {
            return Base64Codec.decode(base64Encoded, 8);
        } catch (final IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] decodeBase64UrlBytes(final byte[] base64Encoded) {
        if (base64Encoded == null)
            return null;
        try {
            return Base64Codec.decodeBytes(base64Encoded, 8);
        } catch (final IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] encodeBase64UrlBytes(byte[] bytes) {
        if (bytes == null)
            return null;
        return Base64Codec.encode(bytes, 8 | 3);
    }

    public static String encodeBase64Url(byte[] bytes) {
        if (bytes == null)
            return null;
        return Base64Codec.encodeToString(bytes, 8 | 3);
    }

    private final static String BASE64_URL_ALPHA_NUMERICAL_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";

    /**
     * Accepts only the 64 URL-safe letters, so "ab-_" passes while "ab+/" or any '=' padding
     * fails. An empty string passes because the loop never runs.
     */
    public static boolean isBase64Url(final String base64Encoded) {
        if (base64Encoded == null)
            return false;
        for (int i = 0; i < base64Encoded.length(); ++i) {
            if (BASE64_URL_ALPHA_NUMERICAL_CHARS.indexOf(base64Encoded.charAt(i)) == -1)
                return false;
        }
        return true;
    }
}
