package com.soltato.dsdid.crypto;

import eddsa.CurveNameSpec;
import eddsa.CurveSpec;
import eddsa.CurveTable;
import eddsa.EdPrivateKeySpec;
import eddsa.EdPublicKeySpec;
import eddsa.core.provider.jca.EdPrivateKey;
import eddsa.core.provider.jca.EdPublicKey;
import eddsa.core.provider.jca.EdSignature;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;

public class Ed25519 {
    public static byte[] sign(byte[] data, byte[] privateKey) throws NoSuchAlgorithmException, InvalidKeyException, SignatureException {
        byte[] encodedPrivateKey = new byte[32];
        // Only the first 32 bytes, the seed, are used, so the 64-byte seed-plus-public-point
        // layout is accepted; shorter input throws.
        System.arraycopy(privateKey, 0, encodedPrivateKey, 0, 32);
        CurveNameSpec jcaRes = new CurveNameSpec("Ed25519");
        EdPrivateKeySpec privateKeySpec = new EdPrivateKeySpec(encodedPrivateKey, CurveTable.byName(jcaRes.getName()));
        return sign(data, new EdPrivateKey(privateKeySpec));
    }

    /**
     * publicKey is the raw encoded point as produced by KeySetGeneratorEdDSA, not an X.509
     * structure.
     */
    public static boolean verify(byte[] data, byte[] sig, byte[] publicKey) throws NoSuchAlgorithmException, InvalidKeyException, SignatureException {
        CurveNameSpec jcaRes = new CurveNameSpec("Ed25519");
        EdPublicKeySpec ed25519P = new EdPublicKeySpec(publicKey, CurveTable.byName(jcaRes.getName()));
        CurveSpec bcd = CurveTable.byName("Ed25519");
        // The digest is the one the curve table names for Ed25519, matching the signing side.
        Signature sig1 = new EdSignature(MessageDigest.getInstance(bcd.getHashAlgorithm()));
        sig1.initVerify(new EdPublicKey(ed25519P));
        sig1.update(data);
        return sig1.verify(sig);
    }

    public static byte[] sign(byte[] input, PrivateKey privateKey) throws NoSuchAlgorithmException, InvalidKeyException, SignatureException {
        CurveSpec bcd = CurveTable.byName("Ed25519");
        Signature sig = new EdSignature(MessageDigest.getInstance(bcd.getHashAlgorithm()));
        sig.initSign(privateKey);
        sig.update(input);
        return sig.sign();
    }
}
