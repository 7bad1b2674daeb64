// Stand-in for the certificate SDK's utilities (library not available): password rules and RDN parts.
package com.nortevia.xecure.util;

public class XUtil {

    /**
     * 0 when the password keeps the rule; 5 for ' " \ |; rule 1: 1 under 8 characters, 2 without letters and
     * digits; rule 2: 3 under 10 characters, 4 without letters, digits and other signs.
     */
    public static int checkPassword(String aPassword, byte[] aPasswordKey, int aRule) {
        if (aPassword.matches(".*['\"\\\\|].*")) return 5;
        boolean letter = aPassword.matches(".*[A-Za-z].*");
        boolean digit = aPassword.matches(".*[0-9].*");
        boolean sign = aPassword.matches(".*[^A-Za-z0-9].*");
        if (aRule == 1) {
            if (aPassword.length() < 8) return 1;
            return letter && digit ? 0 : 2;
        }
        if (aPassword.length() < 10) return 3;
        return letter && digit && sign ? 0 : 4;
    }

    /** The CN value of an RDN string ("CN=name,OU=..."), or the whole string when it has none. */
    public static String getCNFromRDN(String aRDN) {
        for (String part : aRDN.split(",")) {
            String p = part.trim();
            if (p.regionMatches(true, 0, "cn=", 0, 3)) return p.substring(3);
        }
        return aRDN;
    }
}
