/*
 * Gives an app deregistration with biometric or PIN verification. Each call sets the shared
 * RPCommonUtil.usePin flag and installs an anonymous DeregResultCallback in the static
 * mOperationCallback. It then launches FIDOClientActivity, whose Starter builds a FidoDeregSession
 * from the request data, server address and timeouts and runs its first task. The session reports
 * back through that callback: onDeregConfirmKey stores the server's confirmation key for
 * getPostData, and onResult forwards the result to the app under code 179. The other
 * ResultCallback methods do nothing here.
 */
package com.ellazo.android.kfido.rp.api;

import android.app.Activity;
import android.content.Context;

import com.ellazo.android.fido.uaf.protocol.kfido.KCertificateInfo;
import com.ellazo.android.fido.uaf.protocol.kfido.KICASignedData;
import com.ellazo.android.kfido.client.ClientOperation;
import com.ellazo.android.kfido.client.FIDOClientActivity;
import com.ellazo.android.kfido.client.FidoDeregSession;
import com.ellazo.android.kfido.client.ResultCallback;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * FIDO 등록 해지 API. 결과 요청 코드 179.
 */
public class FIDODeregistration {
	public static final int REQUEST_CODE_DEREGISTRATION = 179;

	/** 해지 흐름은 서버가 보낸 해지 확인 키도 넘긴다. */
	public interface DeregResultCallback extends ResultCallback {
		void onDeregConfirmKey(String key);
	}

	/**
	 * This static slot is overwritten by every deregistration, so only the latest instance to
	 * start one receives the results.
	 */
	public static DeregResultCallback mOperationCallback;

	private final Context context;
	private final FIDOCallbackResult callback;
	private final String reqURL;
	private int connectTimeout = 30000;
	private int readTimeout = 30000;
	/**
	 * Stays null until the session delivers a confirmation key, and a later deregistration on this
	 * instance overwrites it.
	 */
	private String postData;

	public FIDODeregistration(Context context, FIDOCallbackResult callback, String reqURL) {
		this.context = context;
		this.callback = callback;
		this.reqURL = reqURL;
	}

	public void setNetworkTimeout(int connectTimeout, int readTimeout) {
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
	}

	public boolean isAvailableFIDO() {
		return RPCommonUtil.isAvailableFIDO();
	}

	/** 서버가 보낸 해지 확인 키 */
	public String getPostData() {
		return postData;
	}

	public void doDeregistrationWithBio(Hashtable<String, String> rInfo) {
		RPCommonUtil.usePin = false;
		deregister(rInfo);
	}

	public void doDeregistrationWithPin(Hashtable<String, String> rInfo) {
		RPCommonUtil.usePin = true;
		deregister(rInfo);
	}

	/**
	 * The callback is installed before the activity is launched so that the session finds it when
	 * it reports.
	 */
	private void deregister(final Hashtable<String, String> rInfo) {
		mOperationCallback = new DeregResultCallback() {
			@Override
			public void onDeregConfirmKey(String key) {
				postData = key;
			}

			@Override
			public void onResult(boolean isSuccess, FIDOResult result) {
				// isSuccess is dropped and isCallback is always true, so the app must read the
				// outcome from the FIDOResult.
				callback.onFIDOResult(REQUEST_CODE_DEREGISTRATION, true, result);
			}

			@Override
			public void setContext(String context) {
			}

			@Override
			public void setCertificateInfos(KCertificateInfo[] infos) {
			}

			@Override
			public void setRpSignedDataList(ArrayList<byte[]> list) {
			}

			@Override
			public void setKicaSignedDataList(ArrayList<KICASignedData> list) {
			}
		};
		FIDOClientActivity.launch(context, new FIDOClientActivity.Starter() {
			@Override
			public ClientOperation start(Activity activity) {
				// The session gets the request data, the server address and the timeouts current
				// when the Starter runs. runTask(1, null) starts it before it is returned to the
				// activity.
				FidoDeregSession session = new FidoDeregSession(activity, 1002, rInfo, reqURL, connectTimeout, readTimeout);
				session.runTask(1, null);
				return session;
			}
		});
	}
}
