package com.dalleria.crypto;

/** An RSA public key as PKCS#1 RSAPublicKey DER (modulus, public exponent). */
public class KSPkcs1PublicKey {
    private final byte[] encoded;

    public KSPkcs1PublicKey(byte[] encoded) {
        this.encoded = encoded;
    }
}
