/*
 * Encrypts and decrypts UTF-8 text with AES in CBC mode with PKCS5 padding, and passes ciphertext
 * around as Base64 text. The constructor builds a 16-byte key from the key string once. encrypt
 * and decrypt each create a fresh Cipher from that key and the static ivBytes array, so decrypting
 * gives back the text only with the same key string and ivBytes contents used to encrypt it.
 */
package kr.or.valsatec.ipns.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES256Util {
	String key;
	/**
	 * One public static array is shared by every instance. It holds 16 zero bytes unless other
	 * code writes into it, and CBC needs exactly this 16-byte length.
	 */
	public static byte ivBytes[] = new byte[16];// 16바이트
													// 배열(자동으로0으로채워짐)
	private Key keySpec;

	public AES256Util(String key) throws UnsupportedEncodingException {

		this.key = key;

		// 키 바이트는 최대 16바이트까지만 사용
		byte[] keyBytes = new byte[16];
		// The UTF-8 bytes are cut or zero-padded to 16: a 20-byte key keeps its first 16 bytes,
		// and a 5-byte key gets 11 trailing zeros. A 16-byte key selects AES-128.
		byte[] rawKeyBytes = key.getBytes("UTF-8");
		int copyLength = rawKeyBytes.length;
		if (copyLength > keyBytes.length)
			copyLength = keyBytes.length;
		System.arraycopy(rawKeyBytes, 0, keyBytes, 0, copyLength);
		keySpec = new SecretKeySpec(keyBytes, "AES");

	}
	
	

	// 암호화

	public String encrypt(String str)
			throws NoSuchAlgorithmException, GeneralSecurityException, UnsupportedEncodingException {
		
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

		cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(ivBytes));

		byte[] encrypted = cipher.doFinal(str.getBytes("UTF-8"));

		return new String(Base64.encode(encrypted, Base64.DEFAULT));
	}

	// 복호화

	public String decrypt(String str)
			throws NoSuchAlgorithmException, GeneralSecurityException, UnsupportedEncodingException {

		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

		cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(ivBytes));

		byte[] byteStr = Base64.decode(str, Base64.DEFAULT);

		return new String(cipher.doFinal(byteStr), "UTF-8");
	}

}
