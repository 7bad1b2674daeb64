/*
 * Converts between bytes and hex text. encode writes two digits per byte in lower or upper case
 * and walks the input in 16-byte rows, but it joins the rows with no separator and never reads
 * width. decode turns pairs of hex characters back into bytes and returns null for null, empty or
 * odd-length input.
 */
package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWUtils;

public final class KSHex {

    /**
     * Decodes the platform-default bytes of s; null gives null.
     */
    public static byte[] decode(String s) {
        byte[] b;
        if (s != null) {
            b = decode(s.getBytes());
            return b;
        } else {
            return null;
        }
    }

    public static String encode(byte[] src, int hd, int width) {
        if (src == null || src.length <= 0) {
            return null;
        }

        StringBuffer retVal = new StringBuffer(256);
        char lower, upper;
        int linemax, len, i, j;

        int length = src.length;

        // The loop runs up to linemax inclusive, so when the length is a multiple of 16, the last
        // row has len 0 and appends nothing; 32 bytes give rows of 16, 16 and 0.
        linemax = length / 16;

        for (i = 0; i <= linemax; i++) {
            StringBuffer sb = new StringBuffer(83);
            len = i * 16;
            len = Math.min(16, length - len);
            for (j = 0; j < len; j++) {
                upper = (char) RSKSWUtils.forDigit((0xf & (src[j + (i * 16)] >> 4)), 16);
                lower = (char) RSKSWUtils.forDigit((0xf & src[j + (i * 16)]), 16);
                if (hd == 0) {
                    sb.append(Character.toLowerCase(upper));
                    sb.append(Character.toLowerCase(lower));
                } else {
                    sb.append(Character.toUpperCase(upper));
                    sb.append(Character.toUpperCase(lower));
                }
            }
            retVal.append(sb.toString());
        }
        return retVal.toString();
    }

    public static String encodeLower(byte[] src) {
        return encode(src, 0, 0);
    }

    public static String encodeUpper(byte[] src) {
        return encode(src, 1, 0);
    }

    /**
     * Each character is classified by range only: 'a' and above counts as a to f, below 'A' counts
     * as a digit, and anything else counts as A to F. Non-hex characters are not rejected. For
     * example, "1f" gives 1*16 + 15 = 31.
     */
    public static byte[] decode(byte[] src) {
        if (src == null || src.length <= 0) {
            return null;
        }

        if (src.length % 2 == 1) {
            return null;
        }

        byte[] retVal = new byte[src.length / 2];
        int i = 0;
        int j = 0;
        while (i < src.length) {
            if (src[i] >= 'a') {
                j = src[i] - 'a';
                j += 10;
            } else if (src[i] < 'A') {
                j = src[i] - '0';
            } else {
                j = src[i] - 'A';
                j += 10;
            }
            j <<= 4;
            if (src[i + 1] >= 'a') {
                j += src[i + 1] - 'a';
                j += 10;
            } else if (src[i + 1] < 'A') {
                j += src[i + 1] - '0';
            } else {
                j += src[i + 1] - 'A';
                j += 10;
            }

            retVal[i / 2] = (byte) j;
            i += 2;
        }

        return retVal;
    }

}
