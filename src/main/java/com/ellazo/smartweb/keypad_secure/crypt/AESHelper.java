package com.ellazo.smartweb.keypad_secure.crypt;

import com.ellazo.smartweb.keypad_secure.utils.StringUtil;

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
		
		// 키의 앞 16바이트를 키와 IV로 함께 사용
		byte[] encryptParamKey = new byte[16];
		
		int lenKey = key.length;	
		
		System.arraycopy(key, 0, encryptParamKey, 0, (lenKey <= 16)?lenKey:16);

		cipher = Cipher.getInstance("AES/CBC/NoPadding");

		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(encryptParamKey, "AES"),
				new IvParameterSpec(encryptParamKey));
					
		return cipher.doFinal(plain);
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
		
		// 키의 앞 16바이트를 키와 IV로 함께 사용
		byte[] decryptParamKey = new byte[16];
		int lenKey = key.length;
		System.arraycopy(key, 0, decryptParamKey, 0, (lenKey <= 16)?lenKey:16);

		ciphers = Cipher.getInstance("AES/CBC/NoPadding");
		ciphers.init(Cipher.DECRYPT_MODE,new SecretKeySpec(decryptParamKey, "AES"),
					new IvParameterSpec(decryptParamKey));
		plain = ciphers.doFinal(cipher);
					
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
