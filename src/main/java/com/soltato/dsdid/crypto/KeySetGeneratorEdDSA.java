/*
 * Creates Ed25519 key sets, either fresh or rebuilt from 64 bytes, and packs both kinds into
 * AsymmKeySet with the same byte layout. In both paths the private encoding is the 32-byte seed
 * followed by the 32-byte public point, and the public encoding is that point alone. As a result,
 * AsymmKeySet.getByteForMnemonic returns exactly the 64 bytes that recoverECDSA accepts.
 */
package com.soltato.dsdid.crypto;

import net.i2p.crypto.eddsa.KeyPairGenerator;
import net.i2p.crypto.eddsa.EdDSAPrivateKey;
import net.i2p.crypto.eddsa.EdDSAPublicKey;
import net.i2p.crypto.eddsa.spec.EdDSANamedCurveTable;
import net.i2p.crypto.eddsa.spec.EdDSAPrivateKeySpec;
import net.i2p.crypto.eddsa.spec.EdDSAPublicKeySpec;

import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

public class KeySetGeneratorEdDSA {
    /**
     * Protected so that no instance is needed; every method is static.
     */
    protected KeySetGeneratorEdDSA() {}

    public static AsymmKeySet generateEdDSA() throws NoSuchAlgorithmException, InvalidKeySpecException {
        KeyPairGenerator kpg = new KeyPairGenerator();
        // With no explicit initialize, the i2p generator uses its default 256-bit setting, which
        // is Ed25519.
        KeyPair edDsaKpCrt = kpg.generateKeyPair();
        PrivateKey privateKey = edDsaKpCrt.getPrivate();
        PublicKey publicKey = edDsaKpCrt.getPublic();

        // Re-parsing the PKCS#8 encoding gives an EdDSAPrivateKey that exposes the seed and the
        // public point.
        PKCS8EncodedKeySpec encodedKeySpec = new PKCS8EncodedKeySpec(privateKey.getEncoded());
        EdDSAPrivateKey edDsaPrivateKey = new EdDSAPrivateKey(encodedKeySpec);

        byte[] pvkPlusPbk = new byte[64];
        byte[] pvk = new byte[32];
        System.arraycopy(edDsaPrivateKey.getSeed(), 0, pvkPlusPbk, 0, 32);
        System.arraycopy(edDsaPrivateKey.getA().toByteArray(), 0, pvkPlusPbk, 32, 32);
        // The public point A fills bytes 32 to 63 of the private encoding and also fills the whole
        // 32-byte array passed as the public encoding.
        System.arraycopy(edDsaPrivateKey.getA().toByteArray(), 0, pvk, 0, 32);
        return new AsymmKeySet(privateKey.getAlgorithm(), privateKey, publicKey, pvkPlusPbk, pvk);
    }

    public static AsymmKeySet recoverECDSA(byte[] bytes) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Input must be exactly 64 bytes; for null or any other length the message reports the
        // actual value, e.g. "recovered key length(32) is invalid."
        if (bytes == null || bytes.length != 64) {
            throw new NoSuchAlgorithmException(new StringBuilder("recovered key length(").append(bytes == null ? "null" : bytes.length).append(") is invalid.").toString());
        }

        byte[] pvk = new byte[32];
        byte[] pbk = new byte[32];
        System.arraycopy(bytes, 0, pvk, 0, 32);
        System.arraycopy(bytes, 32, pbk, 0, 32);

        // Only the first 32 bytes, the seed, determine both keys; the public key is derived from
        // the seed rather than taken from the second half.
        EdDSAPrivateKeySpec seedSpec = new EdDSAPrivateKeySpec(pvk, EdDSANamedCurveTable.getByName("Ed25519"));
        KeyPair edDsaKpCrt = new KeyPair(new EdDSAPublicKey(new EdDSAPublicKeySpec(seedSpec.getA(), seedSpec.getParams())), new EdDSAPrivateKey(seedSpec));
        PrivateKey privateKey = edDsaKpCrt.getPrivate();
        PublicKey publicKey = edDsaKpCrt.getPublic();

        // Re-encoding and re-parsing, as in generateEdDSA, keeps the output layout identical to
        // that of a freshly generated set.
        PKCS8EncodedKeySpec encodedKeySpec = new PKCS8EncodedKeySpec(privateKey.getEncoded());
        EdDSAPrivateKey edDsaPrivateKey = new EdDSAPrivateKey(encodedKeySpec);

        byte[] pvkPlusPbk = new byte[64];
        pvk = new byte[32];
        System.arraycopy(edDsaPrivateKey.getSeed(), 0, pvkPlusPbk, 0, 32);
        System.arraycopy(edDsaPrivateKey.getA().toByteArray(), 0, pvkPlusPbk, 32, 32);
        System.arraycopy(edDsaPrivateKey.getA().toByteArray(), 0, pvk, 0, 32);
        return new AsymmKeySet(privateKey.getAlgorithm(), privateKey, publicKey, pvkPlusPbk, pvk);
    }
}
