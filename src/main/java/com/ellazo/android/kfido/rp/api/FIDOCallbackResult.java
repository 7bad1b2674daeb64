package com.ellazo.android.kfido.rp.api;

/**
 * FIDO 등록/인증/해지 결과를 받는 콜백. resultCode는 요청 코드(161 인증서 정보, 177 등록, 178 인증, 179 해지,
 * 193/194 사용자 확인)이다.
 */
public interface FIDOCallbackResult {
	void onFIDOResult(int resultCode, boolean isCallback, FIDOResult fidoResult);
}
