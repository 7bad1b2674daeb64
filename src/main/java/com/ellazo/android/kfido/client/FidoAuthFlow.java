/*
 * Holds the state of one FIDO authentication run and the helpers its steps share. Callers start it
 * with runStep, which hands each step to a FidoStepTask, while network replies come back through
 * the FidoCallbackAdapter held in resultCallback. Both of them write result, authenticated,
 * messageData and userName here, and later steps read those fields. performFidoRequest turns a
 * server reply and the server's TLS certificate into an authenticator request, and buildRpContext
 * formats the RP parameters for the request message.
 */
package com.ellazo.android.kfido.client;

import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;

import com.ellazo.android.fido.uaf.protocol.ChannelBinding;
import com.ellazo.android.fido.uaf.protocol.Version;
import com.ellazo.android.fido.uaf.protocol.kfido.KExclusiveData;
import com.ellazo.android.kfido.rp.api.FIDOResult;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.security.cert.X509Certificate;

public class FidoAuthFlow
	implements ClientOperation {
	final String tag = FidoAuthFlow.class.getSimpleName();

	/**
	 * Optional extension bytes. They are attached only when performFidoRequest has a sign data
	 * list to wrap.
	 */
	private byte[] reqAuthExt = null;			// 인증시 추가 정보

	Context context = null;
	int protocolType = 1002;					// Protocol Type
	Hashtable<String, String> rpParams = null;	// RP 에서보낸 프로토콜( deviceId, authDivision )
	ArrayList<byte[]> signDataList = null;		// signData(거래정보)를 받기위한 ArrayList
	String requestUrl = null;					// 인증 요청 데이터를 받아올 URL
	String authenticateUrl = null;				// 인증 결과를 전송할 URL
	UafResultHandler uafHelper = null;			// UafResultHandler 객체
	String messageData = null;					// authenticate Command 호출시 전달될 message
	String userName = null;
	Intent resultIntent = null;					// FIDO Operation Result

	boolean authenticated = false;				// 인증 결과
	FIDOResult result = null;					// 최종 결과
	boolean progressVisible = true;				// 프로그래스 다이얼로그 표시 유무
	boolean userCheckRequired = false;			// 사용자 확인만 수행

	// 네트워크 콜백리스너.
	DeregCallback resultCallback = new FidoCallbackAdapter(this);

	/**
	 * Also sets the HttpRequester timeouts, so they are in place before step 3 or step 5 sends
	 * anything.
	 */
	public FidoAuthFlow(Context context, int protocol, Hashtable<String, String> msgFromRP, ArrayList<byte[]> signData, String requestUrl, String authenticateUrl, int connectTimeout, int readTimeout) {
		this.context = context;
		this.protocolType = protocol;
		this.requestUrl = requestUrl;
		this.authenticateUrl = authenticateUrl;
		this.rpParams = msgFromRP;
		this.signDataList = signData;

		this.uafHelper = new UafResultHandler(protocol);

		HttpRequester.init(connectTimeout, readTimeout);
	}

	public final void enableUserCheck() {
		userCheckRequired = true;
	}

	/**
	 * Returns 1001 for a null certificate and 1002 if encoding it fails. Otherwise the encoded
	 * certificate bytes go into the channel binding JSON. Sign data is wrapped as version 1.0
	 * exclusive data; if that throws, the error is only printed and the request goes on with null
	 * sign data. The handler's ErrorCode bundle value decides the result, and 0 means success.
	 */
	final FIDOResult performFidoRequest(X509Certificate cert, String reply, ArrayList<byte[]> signDataList, int minorOp) {
		if (cert == null)
			return new FIDOResult(1001, "TLS 인증서가 올바르지 않습니다.");	// TLS 인증서가 올바르지 않습니다.

		String channelBinding = null;
		ChannelBinding cb = new ChannelBinding();
		try {
			cb.setTLSServerCertificate(cert.getEncoded());
			channelBinding = cb.toJSON();
		} catch (Exception e) {
			e.printStackTrace();
			return new FIDOResult(1002, "TLS 인증서가 올바르지 않습니다." + "(" + e.getMessage() + ")");		// TLS 인증서가 올바르지 않습니다.
		}

		String jsoSignData = null;
		if (signDataList != null) {
			try {
				KExclusiveData data = new KExclusiveData();
				Version version = new Version();
				version.setMajor((short) 1);
				version.setMinor((short) 0);
				data.setVersion(version);
				data.setTobeSignData(signDataList);
				if (reqAuthExt != null)
					data.setReqAuthExt(reqAuthExt);
				jsoSignData = data.toJSON();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// This flag is read only when the reply is handled, so enableUserCheck must be called
		// before the server reply arrives.
		uafHelper.setCheckUserId(userCheckRequired);
		String deviceId = rpParams.get("deviceId");
		String authDivision = rpParams.get("authDivision");
		BaseBundle b = uafHelper.handleReturnUafRequest(context, reply, channelBinding, minorOp, "UAF_OPERATION", jsoSignData, deviceId, authDivision);
		int errorCode = b.getInt("ErrorCode");
		return (errorCode == 0) ? new FIDOResult(0, "성공") : new FIDOResult(errorCode, b.getString("ErrorMessage"));
	}

	// generate rpContext
	static String buildRpContext(Hashtable<String, String> rpData) {
		// Needs at least one entry: with an empty table the trailing-comma delete gets a start of
		// -1 and throws. Key order follows the Hashtable's enumeration order.
		int length = rpData.size();
		Enumeration e = rpData.keys();
		String[] keys = new String[length];
		String[] values = new String[length];
		for (int i = 0; e.hasMoreElements(); i++) {
			keys[i] = (String) e.nextElement();
		}

		StringBuffer rpContext = new StringBuffer();
		for (int i = 0; i < length; i++) {
			values[i] = rpData.get(keys[i]);
			rpContext.append("\\\"" + keys[i] + "\\\":\\\"" + values[i] + "\\\",");
		}
		rpContext.delete(rpContext.length() - 1, rpContext.length());
		// For the table {a=1}, the loop yields \"a\":\"1\", and after the trailing comma is
		// trimmed and the text is wrapped the result is {"rpContext":"{\"a\":\"1\"}"}.
		rpContext.insert(0, "{\"rpContext\":\"{");
		rpContext.insert(rpContext.length(), "}\"}");

		return rpContext.toString();
	}

	public final void hideProgress() {
		progressVisible = false;
	}

	public final void runStep(int step, Bundle extras) {
		// Each call makes a new one-shot AsyncTask, and the step itself runs in onPostExecute on
		// the main thread.
		FidoStepTask client = new FidoStepTask(this);
		client.execute(new Object[]{Integer.valueOf(step), extras});
	}

	/**
	 * Must be set before running step 2 or step 4. Both fail with 1001 when it is null, and both
	 * clear it after use.
	 */
	public final void setResultIntent(Intent data) {
		resultIntent = data;
	}

	public final void setReqAuthExt(byte[] data) {
		this.reqAuthExt = data;
	}
}
