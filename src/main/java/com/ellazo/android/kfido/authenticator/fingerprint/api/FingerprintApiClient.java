package com.ellazo.android.kfido.authenticator.fingerprint.api;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.ellazo.android.kfido.asm.util.AsmLogger;

import javax.crypto.KeyGenerator;

/**
 * 지문 인증기 키: 등록이 끝나면 지문 인증을 거쳐야 쓸 수 있는 키를 AndroidKeyStore에 만든다.
 */
public class FingerprintApiClient {
	private final Context context;

	public FingerprintApiClient(Context context) {
		this.context = context;
	}

	/** 같은 이름의 키가 있으면 새 키로 바꾼다. 실패는 기록만 한다. */
	public void registerKey(String keyId) {
		try {
			KeyGenerator keygen = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
			keygen.init(new KeyGenParameterSpec.Builder(keyId, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
					.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
					.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
					.setUserAuthenticationRequired(true)
					.build());
			keygen.generateKey();
		} catch (Exception e) {
			AsmLogger.error("KICA_AUTH", "fingerprint key error: " + e.getMessage());
		}
	}
}
