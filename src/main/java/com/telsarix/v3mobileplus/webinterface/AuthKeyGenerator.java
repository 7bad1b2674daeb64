/*
 * Builds a transaction auth key by encrypting a fixed prefix plus a transaction id with a
 * KeyedCipher, and formats the current time in the minute-resolution pattern the response
 * processors parse. One lazily created shared instance is used.
 */
package com.telsarix.v3mobileplus.webinterface;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AuthKeyGenerator {
    private AuthKeyGenerator() {
    }
    private static class AuthKeyHolder {
        private static final AuthKeyGenerator INSTANCE = new AuthKeyGenerator();
    }
    public static AuthKeyGenerator getInstance() {
        return AuthKeyHolder.INSTANCE;
    }
    public String createAuthKey(String tid, String key) {
        String authKey = null;
        try {
            String prefix = "V3Mobile+ for Transaction AUTHKEY:";
            
            String suffix = "<KEY_PASSWORD>";

            KeyedCipher cipher = new KeyedCipher(key + suffix);
            
            // Text bytes use the platform default charset; the ciphertext is read as a signed
            // big-endian number, so a first byte of 0x80 or above gives a negative decimal string.
            authKey = new BigInteger(cipher.encrypt((prefix + tid).getBytes())).toString();
        } catch (Exception e) {
            // Any failure surfaces as an unchecked exception rather than a null key.
            throw new IllegalStateException("Auth key generation failed", e);
        }

        return authKey;
    }
    public String currentTimestamp() {
        String timestamp = null;
        try {
            // Uses the default time zone; the result is null only if formatting throws.
            timestamp = new SimpleDateFormat("yyyy-MM-dd-HH:mm", Locale.KOREA).format(new Date());
        } catch (Exception e) {
        }
        return timestamp;
    };
}
