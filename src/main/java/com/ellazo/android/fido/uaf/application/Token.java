/*
 * Holds one type and value pair from a server response's additional tokens as two plain string
 * properties without checks; both start as null.
 */
package com.ellazo.android.fido.uaf.application;

/**
 * 서버 응답의 추가 토큰 (additionalTokens)
 */
public class Token {
	private String type;
	private String value;

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
