package com.cyridex.ipnsfcmlib.util;

public class ByteUtils {

    /**
     * Two lower-case hex digits per byte; null gives null.
     */
    public static String toHexString(byte[] bytes) {
        if (bytes == null)
            return null;

        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0x0f, 16));
            sb.append(Character.forDigit(b & 0x0f, 16));
        }
        return sb.toString();
    }
}
