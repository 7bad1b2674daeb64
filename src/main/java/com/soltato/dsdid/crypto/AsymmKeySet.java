/*
 * Bundles one asymmetric key pair with its algorithm name and two byte encodings, whose layout
 * depends on which generator in this package built the set through the protected constructor. The
 * arrays are stored and returned as the same references, so a caller that writes into one changes
 * the set.
 */
package com.soltato.dsdid.crypto;

import java.security.PrivateKey;
import java.security.PublicKey;

public class AsymmKeySet {
    private String algorithm;
    private PrivateKey privateKey;
    private PublicKey publicKey;
    private byte[] privateKeyEncoded;
    private byte[] publicKeyEncoded;

    protected AsymmKeySet(String algorithm, PrivateKey privateKey, PublicKey publicKey, byte[] privateKeyEncoded, byte[] publicKeyEncoded) {
        this.algorithm = algorithm;
        this.privateKey = privateKey;
        this.publicKey = publicKey;
        this.privateKeyEncoded = privateKeyEncoded;
        this.publicKeyEncoded = publicKeyEncoded;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    // First 32 bytes of the encoded private key followed by the first 32 bytes of the encoded public key
    public byte[] getByteForMnemonic() {
        // Both encodings must be at least 32 bytes long or arraycopy throws; for an EdDSA set the
        // result equals the 64-byte private encoding, which is the seed followed by the public
        // point.
        byte[] ret = new byte[64];
        System.arraycopy(this.privateKeyEncoded, 0, ret, 0, 32);
        System.arraycopy(this.publicKeyEncoded, 0, ret, 32, 32);
        return ret;
    }

    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    public byte[] getPrivateKeyEncoded() {
        return privateKeyEncoded;
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }

    public byte[] getPublicKeyEncoded() {
        return publicKeyEncoded;
    }
}
