/*
 * Adapts SGBlockCipher to a javax.crypto-style call sequence. getInstance picks the
 * transformation, init takes a mode and raw key bytes, and doFinal runs the whole input in one
 * step. getIV returns whatever IV the module used.
 */
package com.ellazo.android.fido.uaf.auth.crypto;

import com.sg.welleza.api.crypto.SGBlockCipher;
import com.sg.welleza.api.crypto.SGSecretKey;

/**
 * 대칭키 블록 암호 (SEED 등) 클래스: 원시 키 바이트로 초기화하며 IV는 암호 모듈이 정한다 (getIV).
 */
public class Cipher {

	/**
	 * The mode values are the javax.crypto constants and are passed unchanged to
	 * SGBlockCipher.init.
	 */
	public static final int ENCRYPT_MODE = javax.crypto.Cipher.ENCRYPT_MODE;
	public static final int DECRYPT_MODE = javax.crypto.Cipher.DECRYPT_MODE;

	private final SGBlockCipher cipher;

	private Cipher(String transformation) {
		cipher = new SGBlockCipher(transformation);
	}

	public static Cipher getInstance(String transformation) {
		return new Cipher(transformation);
	}

	public void init(int mode, byte[] key) throws Exception {
		// Each call wraps the raw key bytes in a new SGSecretKey, so the cipher can be
		// re-initialised with another key or mode.
		cipher.init(mode, new SGSecretKey(key, null));
	}

	public byte[] doFinal(byte[] input) throws Exception {
		return cipher.doFinal(input);
	}

	public byte[] getIV() {
		return cipher.getIV();
	}
}
