package com.sg.welleza.api.cmp2.impl;

import com.sg.welleza.api.exception.SGException;

/**
 * CMP 명령 수행 중 통신, 파싱, 검증에 실패하면 발생한다. 원래 예외를 담는다.
 */
public class CMPException extends SGException {

	private static final long serialVersionUID = 1L;

	public CMPException(Exception originalException) {
		super(originalException);
	}
}
