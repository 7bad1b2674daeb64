/*
 * Gives an app authentication and three discovery queries: certificate info, and whether a
 * biometric or PIN registration exists. Each public call sets the shared RPCommonUtil.usePin flag
 * and stores a Result for its request code in the static mOperationCallback. It then launches
 * FIDOClientActivity with a Starter that builds and starts a DiscoverFlow ("Auth") or a
 * FidoAuthFlow. The flow reports through that callback, and Result writes certificate infos, post
 * data and signed data into this instance before calling the app's FIDOCallbackResult. The getters
 * therefore hold values only once that callback has run.
 */
package com.ellazo.android.kfido.rp.api;

import android.app.Activity;
import android.content.Context;

import com.ellazo.android.fido.uaf.protocol.kfido.KCertificateInfo;
import com.ellazo.android.fido.uaf.protocol.kfido.KICASignedData;
import com.ellazo.android.kfido.client.ClientOperation;
import com.ellazo.android.kfido.client.DiscoverFlow;
import com.ellazo.android.kfido.client.FIDOClientActivity;
import com.ellazo.android.kfido.client.FidoAuthFlow;
import com.ellazo.android.kfido.client.ResultCallback;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * FIDO 인증 API. 결과 요청 코드: 178 인증, 161 인증서 정보 조회, 193/194 사용자 등록 여부(생체/PIN).
 */
public class FIDOAuthentication {
	public static final int REQUEST_CODE_AUTHENTICATION = 178;
	public static final int REQUEST_CODE_GETINFO = 161;
	public static final int REQUEST_CODE_CHECK_USER_ID = 193;
	public static final int REQUEST_CODE_CHECK_USER_ID_PIN = 194;

	/** 인증 흐름은 세션(postData)도 넘긴다. */
	public interface AuthResultCallback extends ResultCallback {
		void setPostData(String postData);
	}

	/**
	 * This is a static slot that the running flow reports to. Each operation overwrites it, so
	 * results go only to the most recently started operation of any instance.
	 */
	public static AuthResultCallback mOperationCallback;

	private final Context context;
	private final FIDOCallbackResult callback;
	private final String reqURL;
	private final String resURL;
	/**
	 * Both timeouts default to 30000. They are read when the Starter runs and are passed to
	 * FidoAuthFlow, so they do not affect the discovery queries.
	 */
	private int connectTimeout = 30000;
	private int readTimeout = 30000;

	private KCertificateInfo[] certificateInfos;
	private ArrayList<KICASignedData> kicaSignedDataList;
	private String postData;
	private boolean registedUserID;
	private boolean registedUserIDWithPin;

	public FIDOAuthentication(Context context, FIDOCallbackResult callback, String reqURL, String resURL) {
		this.context = context;
		this.callback = callback;
		this.reqURL = reqURL;
		this.resURL = resURL;
	}

	public void setNetworkTimeout(int connectTimeout, int readTimeout) {
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
	}

	public boolean isAvailableFIDO() {
		return RPCommonUtil.isAvailableFIDO();
	}

	public KCertificateInfo[] getCertificateInfo() {
		return certificateInfos;
	}

	public int getCertCount() {
		// Returns zero until a flow has delivered certificate infos, and also when it delivers
		// null.
		return certificateInfos == null ? 0 : certificateInfos.length;
	}

	public String getPostData() {
		return postData;
	}

	public ArrayList<KICASignedData> getKICASignedListData() {
		return kicaSignedDataList;
	}

	public boolean isRegistedUserID() {
		return registedUserID;
	}

	public boolean isRegistedUserIDWithPin() {
		return registedUserIDWithPin;
	}

	/** 이 단말에 등록된 인증서가 있는지 조회한다 (193). */
	public void checkRegUserID(Hashtable<String, String> rInfo) {
		// Clearing the global usePin flag selects the biometric check. The flag keeps this value
		// for every later operation until another call changes it.
		RPCommonUtil.usePin = false;
		discover(REQUEST_CODE_CHECK_USER_ID);
	}

	/** PIN으로 등록된 인증서가 있는지 조회한다 (194). */
	public void checkRegUserIDWithPin(Hashtable<String, String> rInfo) {
		RPCommonUtil.usePin = true;
		discover(REQUEST_CODE_CHECK_USER_ID_PIN);
	}

	/** 등록된 인증서 정보(주체 DN, 일련번호)를 조회한다 (161). */
	public void doCertificateInfo() {
		discover(REQUEST_CODE_GETINFO);
	}

	public void doAuthentication(Hashtable<String, String> rInfo, ArrayList<byte[]> tobeSignData) {
		RPCommonUtil.usePin = false;
		authenticate(rInfo, tobeSignData);
	}

	public void doAuthenticationWithPin(Hashtable<String, String> rInfo, ArrayList<byte[]> tobeSignData) {
		RPCommonUtil.usePin = true;
		authenticate(rInfo, tobeSignData);
	}

	private void discover(int requestCode) {
		// The callback is installed before launch so that the flow has a target when it reports.
		mOperationCallback = new Result(requestCode);
		FIDOClientActivity.launch(context, new FIDOClientActivity.Starter() {
			@Override
			public ClientOperation start(Activity activity) {
				DiscoverFlow flow = new DiscoverFlow(activity, "Auth");
				// Discovery is started at stage 0 inside the activity, and the flow is returned so
				// that the activity holds the running operation.
				flow.startStage(0, null);
				return flow;
			}
		});
	}

	private void authenticate(final Hashtable<String, String> rInfo, final ArrayList<byte[]> tobeSignData) {
		mOperationCallback = new Result(REQUEST_CODE_AUTHENTICATION);
		FIDOClientActivity.launch(context, new FIDOClientActivity.Starter() {
			@Override
			public ClientOperation start(Activity activity) {
				// The flow receives the request data, the data to sign, both server addresses and
				// the current timeouts. runStep(1, null) starts it before it is handed to the
				// activity.
				FidoAuthFlow flow = new FidoAuthFlow(activity, 1002, rInfo, tobeSignData, reqURL, resURL,
						connectTimeout, readTimeout);
				flow.runStep(1, null);
				return flow;
			}
		});
	}

	/**
	 * Routes a flow's report into this instance's fields and then to the app callback under the
	 * request code that was fixed at creation.
	 */
	private final class Result implements AuthResultCallback {
		private final int requestCode;

		Result(int requestCode) {
			this.requestCode = requestCode;
		}

		@Override
		public void onResult(boolean isSuccess, FIDOResult result) {
			// For the two check codes, the flag becomes true when the certificate infos delivered
			// before this call have at least one entry. For example, two infos give true, and null
			// or an empty array gives false. The flag is therefore only right if
			// setCertificateInfos ran before onResult.
			if (requestCode == REQUEST_CODE_CHECK_USER_ID)
				registedUserID = getCertCount() > 0;
			else if (requestCode == REQUEST_CODE_CHECK_USER_ID_PIN)
				registedUserIDWithPin = getCertCount() > 0;
			// isCallback is always passed as true and isSuccess is not forwarded, so the app reads
			// the outcome from result.
			callback.onFIDOResult(requestCode, true, result);
		}

		@Override
		public void setPostData(String data) {
			// setPostData and setContext both write postData, so whichever the flow calls last
			// wins.
			postData = data;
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
