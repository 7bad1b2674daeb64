/*
 * Returns the 20-byte SHA-1 digest of the input from a new MessageDigest per call; a missing
 * algorithm becomes an unchecked IllegalStateException.
 */
package com.dalleria.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** SHA-1 digest. */
public class KSSha1 {
    public byte[] digest(byte[] data) throws com.dalleria.ksw.RSKSWException {
        try {
            return MessageDigest.getInstance("SHA-1").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
