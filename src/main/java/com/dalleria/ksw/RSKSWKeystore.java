/*
 * Wraps the Android key store for encryption under named aliases, creating a key the first time an
 * alias is used. encrypt and decrypt use an AES-CBC key with PKCS#7 padding; the key store picks
 * the IV, so encrypt publishes it in the static ivSpec and the caller must keep it to pass back as
 * decrypt's iv. encryptRSA and decryptRSA use an RSA key pair with PKCS#1 v1.5 padding. encrypt,
 * decrypt and encryptRSA log failures and return null, while decryptRSA throws RSKSWException.
 */
package com.dalleria.ksw;

import android.content.Context;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PublicKey;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;

/**
 * Keys kept by alias in the Android key store: AES-CBC for the bio/PIN secrets, RSA for the
 * stored certificate tokens.
 */
public class RSKSWKeystore {
    private static final String PROVIDER = "AndroidKeyStore";

    /** The IV of the last encrypt(); null before the first. */
    public static IvParameterSpec ivSpec = null;

    protected Context context;
    protected String deviceIdSource;

    public RSKSWKeystore(Context context) {
        this.context = context;
        // Read once at construction; a later change to the setting is not seen by this instance.
        this.deviceIdSource = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** SHA-256 of the device's id. */
    public static byte[] generateDeviceId(String source) throws RSKSWException {
        try {
            // A null source is hashed as an empty string, so it still gives a 32-byte digest.
            return MessageDigest.getInstance("SHA-256").digest((source == null ? "" : source).getBytes("UTF-8"));
        } catch (Exception e) {
            // Every failure, including a missing algorithm or charset, becomes code -8001 without
            // its cause.
            throw new RSKSWException(-8001);
        }
    }

    private Key secretKey(String alias) throws Exception {
        KeyStore ks = KeyStore.getInstance(PROVIDER);
        // The AndroidKeyStore provider is opened with load(null); it has no file or password.
        ks.load(null);
        // An alias without a key gets a fresh one, so decrypt under such an alias creates a key
        // that cannot open the data and then returns null.
        if (!ks.containsAlias(alias)) {
            KeyGenerator gen = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, PROVIDER);
            gen.init(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7).build());
            return gen.generateKey();
        }
        return ks.getKey(alias, null);
    }

    /** AES-CBC under the alias' key; the key store picks the IV (kept in ivSpec). Null on failure. */
    public byte[] encrypt(String alias, byte[] iv, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // No IV is given, so the cipher creates a random one for this call.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(alias));
            byte[] out = cipher.doFinal(data);
            // Static and overwritten by every encrypt, so the IV must be copied before the next
            // encrypt on any instance or thread.
            ivSpec = new IvParameterSpec(cipher.getIV());
            return out;
        } catch (Exception e) {
            RSKSWLog.printStackTrace(e);
            return null;
        }
    }

    /** Null when the key is gone or the data does not decrypt. */
    public byte[] decrypt(String alias, byte[] iv, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // iv must be the 16 bytes ivSpec held right after the matching encrypt.
            cipher.init(Cipher.DECRYPT_MODE, secretKey(alias), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (Exception e) {
            RSKSWLog.printStackTrace(e);
            return null;
        }
    }

    private KeyStore.PrivateKeyEntry keyPair(String alias) throws Exception {
        KeyStore ks = KeyStore.getInstance(PROVIDER);
        ks.load(null);
        // The provider stores the generated pair under the alias, so it is read back below instead
        // of using the returned pair.
        if (!ks.containsAlias(alias)) {
            KeyPairGenerator gen = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, PROVIDER);
            gen.initialize(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1).build());
            gen.generateKeyPair();
        }
        // The entry holds the private key and a certificate that carries the public key.
        return (KeyStore.PrivateKeyEntry) ks.getEntry(alias, null);
    }

    /** RSA (PKCS#1) under the alias' key pair; null on failure. */
    public byte[] encryptRSA(String alias, byte[] data) {
        try {
            // Encryption needs only the public key, taken from the entry's certificate.
            PublicKey pub = keyPair(alias).getCertificate().getPublicKey();
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pub);
            return cipher.doFinal(data);
        } catch (Exception e) {
            RSKSWLog.printStackTrace(e);
            return null;
        }
    }

    public byte[] decryptRSA(String alias, byte[] data) throws RSKSWException {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyPair(alias).getPrivateKey());
            return cipher.doFinal(data);
        } catch (Exception e) {
            // Every failure, including bad padding from a wrong key, becomes code -2100.
            throw new RSKSWException(-2100);
        }
    }
}
