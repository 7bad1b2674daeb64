package com.soltato.dsdid.utils;

import org.spongycastle.asn1.pkcs.PrivateKeyInfo;
import org.spongycastle.asn1.x509.SubjectPublicKeyInfo;

import java.io.IOException;

/**
 * Turns encoded keys into the raw key structures MagicCrypto objects are created from:
 * PKCS#8 gives the inner private key (RSAPrivateKey), X.509 SubjectPublicKeyInfo the inner public key.
 */
public class MagicCryptoUtils {

    public static byte[] toRawPrivateKey(byte[] pkcs8Encoded) throws IOException {
        return PrivateKeyInfo.getInstance(pkcs8Encoded).parsePrivateKey().toASN1Primitive().getEncoded();
    }

    public static byte[] toRawPublicKey(byte[] spkiEncoded) throws IOException {
        return SubjectPublicKeyInfo.getInstance(spkiEncoded).parsePublicKey().getEncoded();
    }
}
