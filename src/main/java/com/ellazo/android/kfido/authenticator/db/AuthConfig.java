package com.ellazo.android.kfido.authenticator.db;

/**
 * 인증장치 설정: 사용자 확인 토큰의 길이, 허용 재시도 횟수, 사용자 확인 방식
 */
public class AuthConfig {
	private short tokenLength;
	private byte retryLimit;
	private short verifyMethod;

	public AuthConfig(short tokenLength, byte retryLimit, short verifyMethod) {
		this.tokenLength = tokenLength;
		this.retryLimit = retryLimit;
		this.verifyMethod = verifyMethod;
	}

	public short getTokenLength() { return tokenLength; }
	public byte getRetryLimit() { return retryLimit; }
	public short getVerifyMethod() { return verifyMethod; }
}
