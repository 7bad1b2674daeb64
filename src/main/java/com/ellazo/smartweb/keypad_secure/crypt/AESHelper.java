package com.ellazo.smartweb.keypad_secure.crypt;

import com.ellazo.smartweb.keypad_secure.utils.StringUtil;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/NoPadding 암호화/복호화 헬퍼
 * 
 */

public class AESHelper {

	/**
	 * 암호화
	 * @param key 앞 16바이트만 사용
	 * @param plain 
	 */
	public static byte[] encrypt( byte[] key, byte[] plain) throws Exception{
		
		if (key == null || plain == null)
			return null;
		

		Cipher cipher = null;
		
		// 키의 앞 16바이트를 키로, 새 난수 16바이트를 IV로 사용 (IV는 암호문 앞에 붙임)
		byte[] encryptParamKey = new byte[16];
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		
		int lenKey = key.length;	
		
		System.arraycopy(key, 0, encryptParamKey, 0, (lenKey <= 16)?lenKey:16);

		cipher = Cipher.getInstance("AES/CBC/NoPadding");

		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(encryptParamKey, "AES"),
				new IvParameterSpec(iv));
					
		byte[] encrypted = Arrays.copyOf(iv, 16 + plain.length);
		cipher.doFinal(plain, 0, plain.length, encrypted, 16);
		return encrypted;
	}
	
	/**
	 * 복호화
	 * @param key 앞 16바이트만 사용
	 * @param cipher 
	 */
	public static byte[] decrypt( byte[] key, byte[] cipher) throws Exception{
		
		if (key == null || cipher == null)
			return null;
		
		byte[] plain = null;
		Cipher ciphers = null;
		
		// 키의 앞 16바이트를 키로, 암호문 앞 16바이트를 IV로 사용
		byte[] decryptParamKey = new byte[16];
		int lenKey = key.length;
		System.arraycopy(key, 0, decryptParamKey, 0, (lenKey <= 16)?lenKey:16);

		ciphers = Cipher.getInstance("AES/CBC/NoPadding");
		ciphers.init(Cipher.DECRYPT_MODE,new SecretKeySpec(decryptParamKey, "AES"),
					new IvParameterSpec(cipher, 0, 16));
		plain = ciphers.doFinal(cipher, 16, cipher.length - 16);
					
		return plain;
	}

	/**
	 * encrypt -> hex
	 * @param key 앞 16바이트만 사용
	 * @param plain 
	 */
	public static String encryptHex(byte[] key, byte[] plain) throws Exception{
		return StringUtil.hexEncode(encrypt(key, plain));
	}

}
