package com.soltato.dsdid.crypto;

import eddsa.core.provider.jca.EdKeyPairGenerator;
import eddsa.core.provider.jca.EdPrivateKey;

import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

public class KeySetGeneratorEdDSA {
    protected KeySetGeneratorEdDSA() {}

    public static AsymmKeySet generateEdDSA() throws NoSuchAlgorithmException, InvalidKeySpecException {
        EdKeyPairGenerator kpg = new EdKeyPairGenerator();
        KeyPair edDsaKpCrt = kpg.generateKeyPair();
        PrivateKey privateKey = edDsaKpCrt.getPrivate();
        PublicKey publicKey = edDsaKpCrt.getPublic();

        // Re-parsing the PKCS#8 encoding gives an EdPrivateKey that exposes the seed and the
        // public point.
        PKCS8EncodedKeySpec encodedKeySpec = new PKCS8EncodedKeySpec(privateKey.getEncoded());
        EdPrivateKey edDsaPrivateKey = new EdPrivateKey(encodedKeySpec);

        // pvkPlusPbk holds the 32-byte seed and then the 32-byte public point, 64 bytes in all.
        // pvk receives only the public point and becomes the public encoding.
        byte[] pvkPlusPbk = new byte[64];
        byte[] pvk = new byte[32];
        System.arraycopy(edDsaPrivateKey.getSeed(), 0, pvkPlusPbk, 0, 32);
        System.arraycopy(edDsaPrivateKey.getPublicPoint().toByteArray(), 0, pvkPlusPbk, 32, 32);
        System.arraycopy(edDsaPrivateKey.getPublicPoint().toByteArray(), 0, pvk, 0, 32);
        return new AsymmKeySet(privateKey.getAlgorithm(), privateKey, publicKey, pvkPlusPbk, pvk);
    }

    public static AsymmKeySet recoverECDSA(byte[] bytes) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Only the 64-byte layout returned by getByteForMnemonic is accepted; null or any other
        // length is rejected.
        if (bytes == null || bytes.length != 64) {
            throw new NoSuchAlgorithmException(new StringBuilder("recovered key length(").append(bytes == null ? "null" : bytes.length).append(") is invalid.").toString());
        }

        byte[] pvk = new byte[32];
        byte[] pbk = new byte[32];
        System.arraycopy(bytes, 0, pvk, 0, 32);
        System.arraycopy(bytes, 32, pbk, 0, 32);

        EdKeyPairGenerator kpg = new EdKeyPairGenerator();
        // Keys are regenerated from the seed alone, so the same 32 bytes always yield the same
        // pair.
        KeyPair edDsaKpCrt = kpg.generateKeyPairFromSeed(pvk);
        PrivateKey privateKey = edDsaKpCrt.getPrivate();
        PublicKey publicKey = edDsaKpCrt.getPublic();

        PKCS8EncodedKeySpec encodedKeySpec = new PKCS8EncodedKeySpec(privateKey.getEncoded());
        EdPrivateKey edDsaPrivateKey = new EdPrivateKey(encodedKeySpec);

        byte[] pvkPlusPbk = new byte[64];
        // This is built exactly as in generateEdDSA, so recovered and fresh key sets share one
        // byte layout.
        pvk = new byte[32];
        System.arraycopy(edDsaPrivateKey.getSeed(), 0, pvkPlusPbk, 0, 32);
        System.arraycopy(edDsaPrivateKey.getPublicPoint().toByteArray(), 0, pvkPlusPbk, 32, 32);
        System.arraycopy(edDsaPrivateKey.getPublicPoint().toByteArray(), 0, pvk, 0, 32);
        return new AsymmKeySet(privateKey.getAlgorithm(), privateKey, publicKey, pvkPlusPbk, pvk);
    }
}
