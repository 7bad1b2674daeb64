package com.ellazo.android.kfido.client;

import javax.security.cert.X509Certificate;
import java.util.Hashtable;

/**
 * HttpRequester가 서버 응답을 알려 주는 콜백. 요청(type 1)의 응답은 onRequestSuccess, 결과 전송(type 2)의 응답은
 * onCompletion, 통신 오류는 onError로 온다.
 */
public interface DeregCallback {
	void onError(String errStr);

	void onCompletion(String fidoResultMsg);

	void onRequestSuccess(String reply, X509Certificate cert, Hashtable<String, String> headers);
}
