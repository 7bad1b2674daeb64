package com.telsarix.v3mobileplus.webinterface;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Encrypts and decrypts the web interface's fields with a key derived from a pass phrase (AES, SHA-256 of the phrase). */
public class KeyedCipher {
    private final SecretKeySpec key;

    public KeyedCipher(String passPhrase) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(passPhrase.getBytes("UTF-8"));
        key = new SecretKeySpec(digest, 0, 16, "AES");
    }

    public byte[] encrypt(byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, key);
        return c.doFinal(data);
    }

    public byte[] decrypt(byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, key);
        return c.doFinal(data);
    }
}
