/*
 * Signs and verifies Ed25519 signatures with the i2p EdDSA library, taking the private key either
 * as raw bytes or as a PrivateKey. The byte-key sign builds an EdDSAPrivateKey from a seed and
 * hands it to the PrivateKey overload, so both overloads share one signing path.
 */
package com.soltato.dsdid.crypto;

import net.i2p.crypto.eddsa.spec.EdDSAGenParameterSpec;
import net.i2p.crypto.eddsa.spec.EdDSAParameterSpec;
import net.i2p.crypto.eddsa.spec.EdDSANamedCurveTable;
import net.i2p.crypto.eddsa.spec.EdDSAPrivateKeySpec;
import net.i2p.crypto.eddsa.spec.EdDSAPublicKeySpec;
import net.i2p.crypto.eddsa.EdDSAPrivateKey;
import net.i2p.crypto.eddsa.EdDSAPublicKey;
import net.i2p.crypto.eddsa.EdDSAEngine;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;

public class Ed25519 {
    public static byte[] sign(byte[] data, byte[] privateKey) throws NoSuchAlgorithmException, InvalidKeyException, SignatureException {
        // Only the first 32 bytes are used as the seed, so a 64-byte seed-plus-public array works
        // too; fewer than 32 bytes makes arraycopy throw.
        byte[] encodedPrivateKey = new byte[32];
        System.arraycopy(privateKey, 0, encodedPrivateKey, 0, 32);
        EdDSAGenParameterSpec jcaRes = new EdDSAGenParameterSpec("Ed25519");
        EdDSAPrivateKeySpec privateKeySpec = new EdDSAPrivateKeySpec(encodedPrivateKey, EdDSANamedCurveTable.getByName(jcaRes.getName()));
        return sign(data, new EdDSAPrivateKey(privateKeySpec));
    }

    public static boolean verify(byte[] data, byte[] sig, byte[] publicKey) throws NoSuchAlgorithmException, InvalidKeyException, SignatureException {
        EdDSAGenParameterSpec jcaRes = new EdDSAGenParameterSpec("Ed25519");
        // The public key must be the 32-byte encoded curve point, not an X.509 structure.
        EdDSAPublicKeySpec ed25519P = new EdDSAPublicKeySpec(publicKey, EdDSANamedCurveTable.getByName(jcaRes.getName()));
        EdDSAParameterSpec bcd = EdDSANamedCurveTable.getByName("Ed25519");
        Signature sig1 = new EdDSAEngine(MessageDigest.getInstance(bcd.getHashAlgorithm()));
        sig1.initVerify(new EdDSAPublicKey(ed25519P));
        sig1.update(data);
        // Returns false when the signature does not match; a signature of the wrong length makes
        // the engine throw SignatureException instead.
        return sig1.verify(sig);
    }

    public static byte[] sign(byte[] input, PrivateKey privateKey) throws NoSuchAlgorithmException, InvalidKeyException, SignatureException {
        EdDSAParameterSpec bcd = EdDSANamedCurveTable.getByName("Ed25519");
        // The digest comes from the curve spec, SHA-512 for Ed25519, and the engine uses it to
        // hash the message internally.
        Signature sig = new EdDSAEngine(MessageDigest.getInstance(bcd.getHashAlgorithm()));
        sig.initSign(privateKey);
        sig.update(input);
        return sig.sign();
    }
}
