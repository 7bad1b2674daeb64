package com.ellazo.android.kfido.asm;

import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.auth.crypto.CryptoHelper;
import com.ellazo.android.kfido.authenticator.db.AuthConfig;
import com.ellazo.android.kfido.authenticator.db.AuthDBHelper;

import java.security.MessageDigest;

/**
 * 사용자 확인 토큰: 사용자 확인(지문/PIN) 때 인증장치가 설정 길이의 토큰을 발급하고,
 * 등록/서명 명령은 그 토큰을 담아 와야 한다. 토큰은 인증장치 DB(auth_config)에 남는다.
 */
public class UserVerificationCheck {
	public static synchronized byte[] issue(AuthDBHelper db) throws AuthException {
		byte[] token = new byte[db.getAuthConfig().getTokenLength()];
		CryptoHelper.generateRandom(token);
		db.updateUVToken(token);
		return token.clone();
	}

	public static synchronized boolean verify(AuthConfig config, byte[] token) {
		return config.getUVToken() != null && token.length == config.getTokenLength() && MessageDigest.isEqual(config.getUVToken(), token);
	}
}
