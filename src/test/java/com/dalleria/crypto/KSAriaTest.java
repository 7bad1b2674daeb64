package com.dalleria.crypto;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** ARIA-128/192/256 against the RFC 5794 appendix A vectors (one block, zero IV, so CBC decryption is the plain block decryption). */
public class KSAriaTest {
    private static final byte[] PLAIN = KSHex.decode("00112233445566778899aabbccddeeff");
    private static final String KEY = "000102030405060708090a0b0c0d0e0f101112131415161718191a1b1c1d1e1f";

    private static void check(int keyLen, String cipher) {
        byte[] key = KSHex.decode(KEY.substring(0, keyLen * 2));
        byte[] iv = new byte[16];
        assertArrayEquals(PLAIN, new KSAria().decryptCBC(KSHex.decode(cipher), iv, key));
    }

    @Test
    public void rfc5794Vectors() {
        check(16, "d718fbd6ab644c739da95f3be6451778");
        check(24, "26449c1805dbe7aa25a468ce263a9e79");
        check(32, "f92bd7c79fb72e2f2b8f80c1972d24fc");
    }
}
