/*
 * Describes a user registered with the CA. The reference number and the auth code are fixed at
 * construction, and PKIMessageParser uses the auth code as the password-based MAC secret. The two
 * key pairs are set later and stay null until then.
 */
package com.sg.welleza.api.cmp2.impl;

import com.sg.welleza.api.key.SGKeyPair;

/**
 * CA 에 등록된 사용자: 참조번호와 인가코드(PBM 비밀값), 서명용/KM 용 키 쌍
 */
public class UserInfo {

	private final String referenceNumber;

	private final String authCode;

	private SGKeyPair signKeyPair;

	private SGKeyPair kmKeyPair;

	public UserInfo(String referenceNumber, String authCode) {
		this.referenceNumber = referenceNumber;
		this.authCode = authCode;
	}

	public String getReferenceNumber() {
		return referenceNumber;
	}

	public String getAuthCode() {
		return authCode;
	}

	public SGKeyPair getSignKeyPair() {
		return signKeyPair;
	}

	public void setSignKeyPair(SGKeyPair signKeyPair) {
		this.signKeyPair = signKeyPair;
	}

	public SGKeyPair getKmKeyPair() {
		return kmKeyPair;
	}

	public void setKmKeyPair(SGKeyPair kmKeyPair) {
		this.kmKeyPair = kmKeyPair;
	}
}
