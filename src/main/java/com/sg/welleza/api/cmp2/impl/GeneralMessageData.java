/*
 * Holds the CA information received in a general reply: the CA certificate used for encryption, a
 * key algorithm OID and a key length. It is a plain holder; each field stays null or 0 until its
 * setter is called.
 */
package com.sg.welleza.api.cmp2.impl;

import com.sg.welleza.api.key.SGCertificate;

/**
 * GenRep 으로 받은 CA 정보: 암호화용 CA 인증서, 키 알고리즘과 길이
 */
public class GeneralMessageData {

	private SGCertificate caProtEncCert;

	private String keyAlgorithmOid;

	private int keyLength;

	public SGCertificate getCaProtEncCert() {
		return caProtEncCert;
	}

	public void setCaProtEncCert(SGCertificate caProtEncCert) {
		this.caProtEncCert = caProtEncCert;
	}

	public String getKeyAlgorithmOid() {
		return keyAlgorithmOid;
	}

	public void setKeyAlgorithmOid(String keyAlgorithmOid) {
		this.keyAlgorithmOid = keyAlgorithmOid;
	}

	public int getKeyLength() {
		return keyLength;
	}

	public void setKeyLength(int keyLength) {
		this.keyLength = keyLength;
	}
}
