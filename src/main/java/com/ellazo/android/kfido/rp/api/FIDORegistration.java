/*
 * Runs a registration in two launches of FIDOClientActivity. startRegistration installs a
 * RegistrationResultHandler as the static mOperationCallback and runs a DiscoverFlow ("Reg").
 * continueRegistration then installs a Result for code 177 and runs a RegistrationOperation with
 * the certificate, the data to sign, both server addresses and the timeouts. Result stores the
 * certificate infos, post data and signed data that the flow reports, and then calls the app's
 * FIDOCallbackResult. The setters for screen mode, number pad and the PIN list write static
 * RPCommonUtil fields, so they apply to every later operation of any instance.
 */
package com.ellazo.android.kfido.rp.api;

import android.app.Activity;
import android.content.Context;

import com.ellazo.android.fido.uaf.protocol.kfido.KCertificate;
import com.ellazo.android.fido.uaf.protocol.kfido.KCertificateInfo;
import com.ellazo.android.fido.uaf.protocol.kfido.KICASignedData;
import com.ellazo.android.kfido.client.ClientOperation;
import com.ellazo.android.kfido.client.DiscoverFlow;
import com.ellazo.android.kfido.client.FIDOClientActivity;
import com.ellazo.android.kfido.client.RegistrationOperation;
import com.ellazo.android.kfido.client.ResultCallback;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * FIDO 등록 API. 인증서 정보 조회(Discover) 뒤 공동인증서와 함께 UAF 등록을 수행하고, 결과를 요청 코드 177
 * (등록)로 알린다.
 */
public class FIDORegistration {
	public static final int REQUEST_CODE_REGISTRATION = 177;
	/**
	 * Code 161 has the same value as FIDOAuthentication.REQUEST_CODE_GETINFO.
	 */
	public static final int REQUEST_CODE_GETINFO = 161;

	/** 진행 중인 흐름이 결과를 알리는 곳 */
	public static ResultCallback mOperationCallback;

	private final Context context;
	private final FIDOCallbackResult callback;
	private final String reqURL;
	private final String resURL;
	private int connectTimeout = 30000;
	private int readTimeout = 30000;

	/**
	 * Package-visible, unlike the other result fields, and written by Result.setCertificateInfos.
	 */
	KCertificateInfo[] certificateInfos;
	private String postData;
	private ArrayList<KICASignedData> kicaSignedDataList;

	public FIDORegistration(Context context, FIDOCallbackResult callback, String reqURL, String resURL) {
		this.context = context;
		this.callback = callback;
		this.reqURL = reqURL;
		this.resURL = resURL;
	}

	public void setNetworkTimeout(int connectTimeout, int readTimeout) {
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
	}

	public void setVerifyFullScreenMode(boolean fullScreen) {
		// This is a global setting, so it stays in force after this instance is gone and for the
		// other API classes as well.
		RPCommonUtil.verifyFullScreenMode = fullScreen;
	}

	public void setLoopNumPad(boolean loop) {
		RPCommonUtil.loopNumPad = loop;
	}

	public void setPinCheckList(ArrayList<String> list) {
		// Replaces the shared list rather than copying its entries, so later changes the caller
		// makes to the list are seen by it.
		RPCommonUtil.pinCheckList = list;
	}

	public boolean isAvailableFIDO() {
		return RPCommonUtil.isAvailableFIDO();
	}

	public FIDOResult getLocalVerifyState() {
		// Returns 0 when fingerprint verification can be used, 3005 when the device or sensor is
		// unsupported, and 3006 when no fingerprint is enrolled.
		return RPCommonUtil.getLocalVerifyState(context);
	}

	public int getCertCount() {
		// Returns zero until certificate infos have been delivered, and also when null is
		// delivered.
		return certificateInfos == null ? 0 : certificateInfos.length;
	}

	public KCertificateInfo[] getCertificateInfo() {
		return certificateInfos;
	}

	public String getPostData() {
		return postData;
	}

	public ArrayList<KICASignedData> getKICASignedListData() {
		return kicaSignedDataList;
	}

	public void doRegistration(Hashtable<String, String> rInfo, KCertificate cert, ArrayList<byte[]> tobeSignData) {
		RPCommonUtil.usePin = false;
		startRegistration(rInfo, cert, tobeSignData);
	}

	public void doRegistrationWithPin(Hashtable<String, String> rInfo, KCertificate cert, ArrayList<byte[]> tobeSignData) {
		RPCommonUtil.usePin = true;
		startRegistration(rInfo, cert, tobeSignData);
	}

	/** 먼저 등록된 인증서 정보를 조회하고, 그 결과와 상관없이 등록을 이어 간다(RegistrationResultHandler). */
	private void startRegistration(Hashtable<String, String> rInfo, KCertificate cert, ArrayList<byte[]> tobeSignData) {
		// The first phase captures the request data, certificate and data to sign in the handler,
		// so they can be passed on to continueRegistration after discovery.
		mOperationCallback = new RegistrationResultHandler(this, rInfo, cert, tobeSignData);
		FIDOClientActivity.launch(context, new FIDOClientActivity.Starter() {
			@Override
			public ClientOperation start(Activity activity) {
				DiscoverFlow flow = new DiscoverFlow(activity, "Reg");
				flow.startStage(0, null);
				return flow;
			}
		});
	}

	final void continueRegistration(final Hashtable<String, String> rInfo, final KCertificate cert, final ArrayList<byte[]> tobeSignData) {
		// Replaces the discovery handler, so reports from the second phase go to Result under code
		// 177.
		mOperationCallback = new Result(REQUEST_CODE_REGISTRATION);
		FIDOClientActivity.launch(context, new FIDOClientActivity.Starter() {
			@Override
			public ClientOperation start(Activity activity) {
				// The certificate is passed as its toJSON form, and the timeouts are read when
				// this Starter runs, not when the registration was requested.
				RegistrationOperation op = new RegistrationOperation(activity, 1002, rInfo, cert.toJSON(), reqURL, resURL,
						connectTimeout, readTimeout);
				// The data to sign must be set before startStage(1, null) starts the operation.
				op.setTobeSignData(tobeSignData);
				op.startStage(1, null);
				return op;
			}
		});
	}

	/** 흐름의 결과를 모아 앱 콜백으로 넘긴다. */
	private final class Result implements ResultCallback {
		private final int requestCode;

		Result(int requestCode) {
			this.requestCode = requestCode;
		}

		@Override
		public void onResult(boolean isSuccess, FIDOResult result) {
			// isSuccess is not forwarded and isCallback is always true, so the app checks the
			// result's error code.
			callback.onFIDOResult(requestCode, true, result);
		}

		@Override
		public void setContext(String context) {
			postData = context;
		}

		@Override
		public void setCertificateInfos(KCertificateInfo[] infos) {
			certificateInfos = infos;
		}

		@Override
		public void setRpSignedDataList(ArrayList<byte[]> list) {
		}

		@Override
		public void setKicaSignedDataList(ArrayList<KICASignedData> list) {
			kicaSignedDataList = list;
		}
	}
}
