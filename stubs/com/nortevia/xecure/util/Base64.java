// Stand-in for the certificate SDK's Base64 helper (library not available).
package com.nortevia.xecure.util;

public class Base64 {
    public static byte[] decode(String aData) {
        return java.util.Base64.getMimeDecoder().decode(aData);
    }

    public static String encode(byte[] aData) {
        return java.util.Base64.getEncoder().encodeToString(aData);
    }
}
