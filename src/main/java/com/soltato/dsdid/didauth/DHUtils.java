/*
 * Diffie-Hellman and symmetric helpers for DID authentication: they make DH key pairs, rebuild a
 * peer's public key from y, p and g, and turn the agreed secret into an AES key. Text is
 * AES-encrypted after being converted to hex, with the ciphertext carried as base64url; decrypt
 * reverses those steps in the opposite order. The class also provides SHA256withECDSA sign and
 * verify and SHA-256 hex hashing. Most methods catch exceptions, print them and return null, so
 * callers must check for null.
 */
package com.soltato.dsdid.didauth;

import kr.re.etri.did.utility.Base64Url2;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.SecretKey;
import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.DHPublicKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class DHUtils {
    /**
     * Turns each byte into two lowercase hex digits; for example {0x0A, 0xFF} becomes "0aff". Null
     * or empty input returns null, not "".
     */
    public static String byteArrayToHex(byte[] a) {
        if (a == null || a.length == 0 )
            return null;
        StringBuffer sb = new StringBuffer();
        for(final byte b: a)
            sb.append(String.format("%02x", b&0xff));
        return sb.toString();
    }

    /**
     * Base64url-decodes the text, AES-decrypts it in ECB mode, reads the result as UTF-8 hex text,
     * then converts that hex back into the original UTF-8 string. Any failure, such as a wrong key
     * or a bad key length, returns null.
     */
    public static String decrypt(String toDecrypt, byte[] key) {
        String text = null;
        try {
            SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
            // An installed provider must know the name PKCS7Padding; if none does, getInstance
            // throws and the method returns null.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);

            byte[] byteText = Base64Url2.decodeBase64Url(toDecrypt);

            byteText = cipher.doFinal(byteText);
            text = new String(byteText, "UTF-8");
            // This second step is needed because encrypt hex-encodes the plaintext before
            // encrypting it.
            text = new String(toByteArray(text), "UTF-8");

        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
        return text;
    }

    public static String encrypt(String strToEncrypt, byte[] key){
        String encryptedStr = null;
        try{
            // Encrypts the hex text rather than the raw bytes; for example "Hi" becomes "4869", so
            // the ciphertext input is twice as long. The second conversion in decrypt depends on
            // this step.
            String str = byteArrayToHex(strToEncrypt.getBytes("UTF-8"));
            SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] encryptedByte = cipher.doFinal(str.getBytes("UTF-8"));
            encryptedStr = Base64Url2.encodeBase64Url(encryptedByte);
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
        return encryptedStr;
    }

    /**
     * Returns null if DH is unavailable or the key is rejected; makeSecretKey would then fail with
     * a NullPointerException.
     */
    public static KeyAgreement makeKeyAgreement(KeyPair keyPair) {
        KeyAgreement ka = null;
        try {
            ka = KeyAgreement.getInstance("DH");
            ka.init(keyPair.getPrivate());
        }catch (Exception e){
            e.printStackTrace();
        }
        return ka;
    }

    /**
     * Uses the fixed DHParams values and the BC provider; returns null if BC is not registered or
     * generation fails.
     */
    public static KeyPair makeKeyPair() {
        KeyPair keyPair = null;
        try{
            DHParameterSpec dhParam = new DHParameterSpec(DHParams.getP(), DHParams.getG());
            KeyPairGenerator generator = KeyPairGenerator.getInstance("DH", "BC");
            generator.initialize(dhParam, new SecureRandom());
            keyPair = generator.generateKeyPair();
        }catch(Exception e){
            e.printStackTrace();
        }
        return keyPair;
    }

    /**
     * Runs one DH phase with the peer's key, which must use the same p and g, and derives an AES
     * SecretKey from the shared secret.
     */
    public static SecretKey makeSecretKey(KeyPair keyPair,
                                          PublicKey publicKey) throws Exception {
        KeyAgreement ka = makeKeyAgreement(keyPair);
        ka.doPhase(publicKey, true);
        return ka.generateSecret("AES");
    }

    /**
     * Rebuilds a peer's DH public key from the y, p and g values carried in an authentication
     * message.
     */
    public static PublicKey remakePublicKey(
            BigInteger y,
            BigInteger p,
            BigInteger g) throws Exception {
        DHPublicKeySpec dhSpec = new DHPublicKeySpec(y, p, g);
        return KeyFactory.getInstance("DH").generatePublic(dhSpec);
    }

    /**
     * Needs an EC private key; a DH key makes initSign throw.
     */
    public static byte[] sign(String msg, PrivateKey prv) throws Exception {
        Signature ecdsaSign = Signature.getInstance("SHA256withECDSA");
        ecdsaSign.initSign(prv);
        ecdsaSign.update(msg.getBytes("UTF-8"));
        return ecdsaSign.sign();
    }

    /**
     * Reads two hex characters per byte; for example "4869" becomes {0x48, 0x69}. An odd-length
     * string throws StringIndexOutOfBoundsException, and non-hex characters give digit -1, which
     * yields wrong bytes without any error.
     */
    public static byte[] toByteArray(String str) {
        byte[] answer = new byte[str.length()/2];
        int j = 0;
        for(int i =0; i < str.length(); i+=2)
            answer[j++] = (byte) ((Character.digit(str.charAt(i), 16)<< 4)
                    + Character.digit(str.charAt(i+1), 16));
        return answer;
    }

    /**
     * Hashes the string's bytes in the platform default charset, not UTF-8, and returns 64 hex
     * characters, or null on failure.
     */
    public static String toSha256(String base){
        try{
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(base.getBytes());
            return byteArrayToHex(digest.digest());
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }

    public static boolean verify(String msg, byte[] sign, PublicKey puk) throws Exception {
        Signature ecdsaVerify = Signature.getInstance("SHA256withECDSA");
        ecdsaVerify.initVerify(puk);
        ecdsaVerify.update(msg.getBytes("UTF-8"));
        return ecdsaVerify.verify(sign);
    }

    /**
     * Unlike the other two overloads, this one uses the default DH provider instead of BC.
     */
    public static KeyPair makeKeyPair(BigInteger p, BigInteger g){
        KeyPair keyPair = null;
        try{
            DHParameterSpec dhParam = new DHParameterSpec(p, g);
            KeyPairGenerator generator = KeyPairGenerator.getInstance("DH");
            generator.initialize(dhParam, new SecureRandom());
            keyPair = generator.generateKeyPair();
        }catch(Exception e){
            e.printStackTrace();
        }
        return keyPair;
    }

    /**
     * Parses p and g as hex, so "17" means 23; bad hex raises NumberFormatException, which is
     * caught and returns null.
     */
    public static KeyPair makeKeyPair(String p, String g){
        KeyPair keyPair = null;
        try{
            BigInteger p1 = new BigInteger(p, 16);
            BigInteger g1 = new BigInteger(g, 16);
            DHParameterSpec dhParam = new DHParameterSpec(p1, g1);
            KeyPairGenerator generator = KeyPairGenerator.getInstance("DH", "BC");
            generator.initialize(dhParam, new SecureRandom());
            keyPair = generator.generateKeyPair();
        }catch(Exception e){
            e.printStackTrace();
        }
        return keyPair;
    }
}
