/*
 * Encrypts and decrypts strings with AES in CBC mode under one of two keys: one rebuilt the same
 * way on every run from the application id, and one random key made when the class loads. Each
 * value carries its own random IV in front, so decrypting needs only the key and the Base64 text.
 */
package kr.or.valsatec.wbm.util;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kr.or.dordevik.BuildConfig;

/**
 * AES-256/CBC for values the app keeps: the fixed key is the app's own (derived from its id), the
 * session key lives only as long as the process. Text is Base64 of IV followed by cipher text.
 */
public class AesCipher {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    /**
     * Made once in the static initializer, so a failure here surfaces when the class first loads.
     * Values encrypted under it can't be read after the process restarts.
     */
    private static final SecretKey SESSION_KEY = newSessionKey();

    private AesCipher() {
    }

    /**
     * Turns a crypto failure into an unchecked IllegalStateException, so callers need not catch
     * checked exceptions.
     */
    public static String encryptFixedKey(String plain) {
        try {
            return encrypt(fixedKey(), plain);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Returns "" when the text was not made by encryptFixedKey. */
    public static String decryptFixedKey(String encoded) {
        try {
            return decryptFixedKeyStrict(encoded);
        } catch (RuntimeException e) {
            Log.w("AesCipher", "decryptFixedKey failed", e);
            return "";
        }
    }

    /** Throws when the text was not made by encryptFixedKey. */
    public static String decryptFixedKeyStrict(String encoded) {
        try {
            return decrypt(fixedKey(), encoded);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Returns "" when the text was not encrypted with this process's session key. */
    public static String decryptSessionKey(String encoded) {
        try {
            return decrypt(SESSION_KEY, encoded);
        } catch (GeneralSecurityException | RuntimeException e) {
            Log.w("AesCipher", "decryptSessionKey failed", e);
            return "";
        }
    }

    private static SecretKey fixedKey() throws GeneralSecurityException {
        // SHA-256 gives 32 bytes, so the key is AES-256 and is identical on every run for this
        // application id.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(BuildConfig.APPLICATION_ID.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, "AES");
    }

    private static SecretKey newSessionKey() {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            return generator.generateKey();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encrypt(SecretKey key, String plain) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        // A fresh random IV makes two encryptions of the same text differ. A new Cipher per call
        // lets these static methods run on several threads.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        // Example: a 5-byte text pads to one 16-byte block, so out is 32 bytes and the Base64 text
        // is 44 characters.
        byte[] out = new byte[IV_LENGTH + body.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(body, 0, out, IV_LENGTH, body.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    private static String decrypt(SecretKey key, String encoded) throws GeneralSecurityException {
        byte[] in = Base64.decode(encoded, Base64.NO_WRAP);
        // Sixteen bytes or fewer can hold at most the IV and no cipher block, so such input is
        // rejected before init.
        if (in.length <= IV_LENGTH) {
            throw new GeneralSecurityException("too short");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The first 16 bytes are the IV that encrypt wrote in front, and the rest is decrypted in
        // one pass.
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, IV_LENGTH));
        byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
        return new String(plain, StandardCharsets.UTF_8);
    }
}
