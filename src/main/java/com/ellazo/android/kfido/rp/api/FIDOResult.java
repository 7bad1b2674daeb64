package com.ellazo.android.kfido.rp.api;

/**
 * FIDO 처리 결과: 0은 성공, 그 밖은 오류 코드와 설명
 */
public class FIDOResult {
	private int errorCode;
	private String description;

	public FIDOResult(int errorCode, String description) {
		this.errorCode = errorCode;
		this.description = description;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getDescription() {
		return description;
	}
}
