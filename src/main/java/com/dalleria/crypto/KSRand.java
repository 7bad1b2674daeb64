/*
 * Fills a new array of the requested length from one SecureRandom that all instances share.
 */
package com.dalleria.crypto;

import java.security.SecureRandom;

/** Random bytes. */
public class KSRand {
    private static final SecureRandom random = new SecureRandom();

    public byte[] getRand(int length) throws com.dalleria.ksw.RSKSWException {
        byte[] out = new byte[length];
        random.nextBytes(out);
        return out;
    }
}
