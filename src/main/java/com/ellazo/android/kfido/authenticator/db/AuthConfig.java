package com.ellazo.android.kfido.authenticator.db;

/**
 * 인증장치 설정: 사용자 확인 토큰의 길이, 허용 재시도 횟수, 사용자 확인 방식, 마지막으로 발급한 사용자 확인 토큰
 */
public class AuthConfig {
	private short tokenLength;
	private byte retryLimit;
	private short verifyMethod;
	private byte[] uvToken;

	public AuthConfig(short tokenLength, byte retryLimit, short verifyMethod, byte[] uvToken) {
		this.tokenLength = tokenLength;
		this.retryLimit = retryLimit;
		this.verifyMethod = verifyMethod;
		this.uvToken = uvToken;
	}

	public short getTokenLength() { return tokenLength; }
	public byte getRetryLimit() { return retryLimit; }
	public short getVerifyMethod() { return verifyMethod; }
	public byte[] getUVToken() { return uvToken; }
}
