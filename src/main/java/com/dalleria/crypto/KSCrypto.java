package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** RSA public-key encryption, HMAC and random bytes. */
public class KSCrypto {
    /** mode 1: PKCS#1 v1.5 padding; 3 and 12: OAEP (SHA-1 / SHA-256). */
    public static byte[] encode(byte[] data, byte[] publicKeyDer, int mode) throws RSKSWException {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(publicKeyDer));
            String transformation = mode == 1 ? "RSA/ECB/PKCS1Padding"
                    : mode == 3 ? "RSA/ECB/OAEPWithSHA-1AndMGF1Padding" : "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new RSKSWException(e);
        }
    }

    /** algorithm 258: HMAC-SHA1, 259: HMAC-SHA256. */
    public static byte[] hmac(byte[] data, byte[] key, int algorithm) throws RSKSWException {
        try {
            String name = algorithm == 259 ? "HmacSHA256" : "HmacSHA1";
            Mac mac = Mac.getInstance(name);
            mac.init(new SecretKeySpec(key, name));
            return mac.doFinal(data);
        } catch (Exception e) {
            throw new RSKSWException(e);
        }
    }

    public static byte[] generateRandom(int length) throws RSKSWException {
        return new KSRand().getRand(length);
    }
}
