/*
 * Wraps DER bytes as PEM text and unwraps it: encode frames Base64 between BEGIN and END label
 * lines, and decode drops those lines and Base64-decodes the rest.
 */
package com.dalleria.crypto;

/** PEM armour: label lines around Base64 text. */
public class KSPem {
    public static String encode(String label, byte[] der) {
        String name = label == null || label.length() == 0 ? "CERTIFICATE" : label;
        // Base64.DEFAULT wraps long output and ends it with a newline, so the END line starts on a
        // line of its own.
        return "-----BEGIN " + name + "-----\n" + android.util.Base64.encodeToString(der, android.util.Base64.DEFAULT)
                + "-----END " + name + "-----\n";
    }

    public static byte[] decode(String pem) {
        StringBuilder body = new StringBuilder();
        for (String line : pem.split("\r?\n")) {
            // Any line led by five dashes counts as a label line; trim removes a trailing CR or
            // spaces before the body is decoded.
            if (!line.startsWith("-----")) body.append(line.trim());
        }
        return android.util.Base64.decode(body.toString(), android.util.Base64.DEFAULT);
    }
}
