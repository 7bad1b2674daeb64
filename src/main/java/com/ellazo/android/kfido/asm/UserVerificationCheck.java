package com.ellazo.android.kfido.asm;

import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.auth.crypto.CryptoHelper;
import com.ellazo.android.kfido.authenticator.db.AuthConfig;

import java.security.MessageDigest;

/**
 * 사용자 확인 토큰: 사용자 확인(지문/PIN)에 성공하면 인증장치가 설정 길이의 토큰을 발급하고,
 * 등록/서명 명령은 그 토큰을 담아 와야 한다.
 */
public class UserVerificationCheck {
	private static byte[] issuedToken;

	public static synchronized byte[] issue(AuthConfig config) throws AuthException {
		byte[] token = new byte[config.getTokenLength()];
		CryptoHelper.generateRandom(token);
		issuedToken = token;
		return token.clone();
	}

	public static synchronized boolean verify(AuthConfig config, byte[] token) {
		return issuedToken != null && token.length == config.getTokenLength() && MessageDigest.isEqual(issuedToken, token);
	}
}
