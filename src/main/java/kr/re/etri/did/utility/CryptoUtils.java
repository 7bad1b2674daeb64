/*
 * Supplies AES encryption, random bytes and message digests through the JDK providers. encryptData
 * and decryptData work as a pair: encryption prepends a fresh 16-byte IV to AES/CBC/PKCS5Padding
 * ciphertext, and decryption splits that IV back off, so both calls need the same key. Failures in
 * the cipher or the digest lookup print a stack trace and surface as a plain checked Exception.
 */
package kr.re.etri.did.utility;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

  /**
   * Read only by generateAesKey. encryptData and decryptData declare a local variable of the same
   * name, which shadows this field.
   */
  private static final String AES_TRANSFORMATION = "AES/GCM/NoPadding";
  private static final String HMAC_ALGORITHM = "HmacSHA256";


  /**
   * Expects data laid out as a 16-byte IV followed by ciphertext. Input shorter than 16 bytes
   * fails in the IvParameterSpec constructor, before the try block, so that exception reaches the
   * caller unwrapped. A wrong key or damaged padding is caught and replaced by a generic
   * Exception.
   */
  public static byte[] decryptData(byte[] KEY_SPEC_BYTES, byte[] data) throws Exception {

    SecretKeySpec KEY_SPEC = new SecretKeySpec(KEY_SPEC_BYTES, 0, KEY_SPEC_BYTES.length, "AES");

    IvParameterSpec ivParameterSpec = new IvParameterSpec(data, 0, 16);

    try {
      String AES_TRANSFORMATION = "AES/CBC/PKCS5Padding";
      Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
      cipher.init(Cipher.DECRYPT_MODE, KEY_SPEC, ivParameterSpec);
      return cipher.doFinal(data, 16, data.length - 16);
    } catch (Exception e) {
      e.printStackTrace();
    }

    throw new Exception("WrapKey로 데이타를 복호화하는데 실패함");
  }

  /**
   * The key must be 16, 24 or 32 bytes for AES. A new random IV on each call means equal inputs
   * give different outputs. For example, 20 bytes of plaintext pad to 32 bytes of ciphertext, so
   * the result is 16 + 32 = 48 bytes.
   */
  public static byte[] encryptData(byte[] KEY_SPEC_BYTES, byte[] data) throws Exception {

    SecretKeySpec KEY_SPEC = new SecretKeySpec(KEY_SPEC_BYTES, 0, KEY_SPEC_BYTES.length, "AES");

    byte[] bytes = new byte[16];
    fillRandomBytes(bytes);
    IvParameterSpec ivParameterSpec = new IvParameterSpec(bytes);

    try {
      String AES_TRANSFORMATION = "AES/CBC/PKCS5Padding";
      Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
      cipher.init(Cipher.ENCRYPT_MODE, KEY_SPEC, ivParameterSpec);
      return ArrayUtils.concat(bytes, cipher.doFinal(data));
    } catch (Exception e) {
      e.printStackTrace();
    }

    throw new Exception("WrapKey로 데이타를 암호화하는데 실패함");
  }

  public static byte[] generateRandomBytes() throws Exception {
    byte r[] = new byte[20];
    SecureRandom random = new SecureRandom();
    random.nextBytes(r);
    return r;
  }

  public static void fillRandomBytes(byte[] bytes) throws Exception {
    SecureRandom random = new SecureRandom();
    random.nextBytes(bytes);
  }

  /**
   * Returns the hex form of 20 fresh random bytes, built with ArrayUtils.bytesToHex.
   */
  public static String generateRandomHexString() throws Exception {
    byte r[] = new byte[20];
    SecureRandom random = new SecureRandom();
    random.nextBytes(r);
    return ArrayUtils.bytesToHex(r);
  }


  /**
   * Returns 32 random bytes, that is, a 256-bit AES key. getEncoded gives back the key bytes, so
   * the SecretKeySpec only wraps them and returns them.
   */
  public static byte[] generateAesKey() throws Exception {

    byte r[] = new byte[32];
    fillRandomBytes(r);
    SecretKeySpec KEY_SPEC = new SecretKeySpec(r, AES_TRANSFORMATION);

    return KEY_SPEC.getEncoded();
  }

  /**
   * algName can be any MessageDigest name that the installed providers know. Null arguments and
   * unknown names both end in a checked Exception.
   */
  public static byte[] hashWithAlgorithm(String algName, byte[] data) throws Exception {

    if (data == null || algName == null) {
      throw new Exception("입력인자가 null임");
    }
    MessageDigest hashAlg;
    try {
      hashAlg = MessageDigest.getInstance(algName);
      hashAlg.update(data);
      return hashAlg.digest();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    throw new Exception(algName + "알고리즘을 지원하지 않음");
  }

  public static byte[] sha1(byte[] data) throws Exception {
    if (data == null) {
      throw new Exception("입력인자가 null임");
    }
    MessageDigest hashAlg;
    try {
      hashAlg = MessageDigest.getInstance("SHA-1");
      hashAlg.update(data);
      return hashAlg.digest();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    throw new Exception("SHA256 알고리즘이 존재하지 않아 해시 생성에 실패함");
  }

  /**
   * Unlike the other digest methods it never throws. Null input or a missing SHA-256 provider
   * yields null, so callers must null-check the 32-byte result.
   */
  public static byte[] sha256(byte[] data) {

    if (data == null) {
      return null;
    }
    MessageDigest md;
    try {
      md = java.security.MessageDigest.getInstance("SHA-256");
      md.update(data);
      return md.digest();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    return null;
  }

  public static byte[] sha384(byte[] data) throws Exception {
    if (data == null) {
      throw new Exception("입력인자가 null임");
    }
    MessageDigest hashAlg;
    try {
      hashAlg = MessageDigest.getInstance("SHA-384");
      hashAlg.update(data);
      return hashAlg.digest();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    throw new Exception("SHA384 알고리즘이 존재하지 않아 해시 생성에 실패함");
  }

  public static byte[] sha512(byte[] data) throws Exception {
    if (data == null) {
      throw new Exception("입력인자가 null임");
    }
    MessageDigest hashAlg;
    try {
      hashAlg = MessageDigest.getInstance("SHA-512");
      hashAlg.update(data);
      return hashAlg.digest();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    throw new Exception("SHA512 알고리즘이 존재하지 않아 해시 생성에 실패함");
  }

}
