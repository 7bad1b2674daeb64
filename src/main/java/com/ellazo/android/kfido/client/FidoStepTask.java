/*
 * Runs one numbered step of a FidoAuthFlow. doInBackground only records the step and its bundle,
 * so all the work happens in onPostExecute on the main thread. Steps 1 and 2 deal with
 * authenticator discovery and operation results, steps 3 and 5 send network requests whose replies
 * arrive through the flow's callback, and step 4 checks the authenticator's result. Steps 6 and 7
 * report the outcome and close the hosting activity.
 */
package com.ellazo.android.kfido.client;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.BaseBundle;
import android.os.Bundle;

import com.ellazo.android.fido.uaf.application.GetUAFRequest;
import com.ellazo.android.kfido.rp.api.FIDOAuthentication;
import com.ellazo.android.kfido.rp.api.FIDOResult;

final class FidoStepTask
	extends AsyncTask {
	private FidoAuthFlow owner;

	/**
	 * The value -1 matches no case, so a task that never ran doInBackground does nothing.
	 */
	private int step = -1;
	private Bundle stepBundle = null;
	
	FidoStepTask(FidoAuthFlow owner) {
		super();
		this.owner = owner;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		step = (int) params[0];
		stepBundle = (Bundle) params[1];

		return null;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected final void onPostExecute(Object taskResult) {
		super.onPostExecute(taskResult);
		switch (step) {
		case 1: {
			// Discover Authenticators
			ProgressDialogHelper.show(owner.context, owner.progressVisible);
			FIDOResult mTmpFidoResult = null;
			BaseBundle extras = null;
			int errorCode = -1;
			// Only this protocol type is accepted. The progress dialog is shown and then dismissed
			// at once, and on success no next step is run here.
			if (owner.protocolType == 1002) {
				ProgressDialogHelper.dismiss();
				UafResultHandler handler = new UafResultHandler(owner.protocolType);
				extras = handler.sendRequest(owner.context, "DISCOVER", 177,
					2);
				errorCode = extras.getInt("ErrorCode");
				mTmpFidoResult = (errorCode == 0) ? (new FIDOResult(0, "성공"))
					: (new FIDOResult(errorCode, extras.getString("ErrorMessage")));
			} else {
				mTmpFidoResult = new FIDOResult(1001,
					"전달 인자값이 올바르지 않습니다.");
			}
			owner.result = mTmpFidoResult;
			if (owner.result.getErrorCode() != 0) {
				owner.runStep(6, stepBundle);
			}
		}
			break;
		case 2: {
			// Check operation result, then request authentication data
			ProgressDialogHelper.show(owner.context,
				owner.progressVisible);
			// Reads the result delivered through setResultIntent. On success it keeps MessageData
			// and userName, and userName becomes step 3's userId.
			if (owner.resultIntent == null) {
				owner.result = new FIDOResult(1001,
					"전달 인자값이 올바르지 않습니다.");
				owner.runStep(6, stepBundle);
				break;
			}
			KicaLogger.d("KICA_Client",
				"=== checkDataResult ===");
			BaseBundle extras = owner.uafHelper
				.handleOperationResult(owner.context,
					owner.resultIntent);
			int errorCode = extras.getInt("ErrorCode");
			FIDOResult mTmpFidoResult = null;
			if (errorCode != 0) {
				mTmpFidoResult = new FIDOResult(errorCode,
					extras.getString("ErrorMessage"));
			} else {
				mTmpFidoResult = new FIDOResult(errorCode,
					"SUCCESS");
				owner.messageData = extras
					.getString("MessageData");
				owner.userName = extras
					.getString("userName");
			}
			owner.result = mTmpFidoResult;
			// Cleared so that step 4 cannot read a stale intent again.
			owner.resultIntent = null;
			KicaLogger.d(
				"KICA_Client",
				"=== mFIDOResult.getErrorCode(): "
					+ owner.result.getErrorCode());
			if (owner.result.getErrorCode() != 0) {
				KicaLogger.d(owner.tag,
					"Error>> Check LastError() API");
				owner.runStep(6,
					stepBundle);
				break;
			}
			owner.runStep(3, stepBundle);
		}
			break;
		case 3:
			// Get authentication request Data;
			GetUAFRequest getAuthReq = new GetUAFRequest();
			// These puts change the caller's table. A null userName left by step 2 would make
			// Hashtable.put throw.
			owner.rpParams.put("version",
				"1.0.0");
			owner.rpParams.put("userId",
				owner.userName);
			String s = FidoAuthFlow.buildRpContext(owner.rpParams);
			getAuthReq.setOp("Auth");
			getAuthReq.setContext(s);
			s = getAuthReq.toJSON();
			owner.uafHelper.setContext(s);
			// Type 1 posts to requestUrl, and the reply arrives in onRequestSuccess or onError.
			HttpRequester.request(owner.requestUrl,
				1, s, owner.resultCallback);
			break;
		case 4: {
			// Check authentication result
			ProgressDialogHelper.show(owner.context,
				owner.progressVisible);
			// Same checks as step 2, but a success leads to sending the result, not to fetching a
			// new request.
			if (owner.resultIntent == null) {
				owner.result = new FIDOResult(1001,
					"전달 인자값이 올바르지 않습니다.");
				owner.runStep(6, stepBundle);
				break;
			}
			BaseBundle extras = owner.uafHelper.handleOperationResult(
				owner.context, owner.resultIntent);
			FIDOResult mTmpFidoResult = null;
			int errorCode = extras.getInt("ErrorCode");
			if (errorCode != 0) {
				mTmpFidoResult = new FIDOResult(errorCode,
					extras.getString("ErrorMessage"));
			} else {
				mTmpFidoResult = new FIDOResult(errorCode,
					"SUCCESS");
				owner.messageData = extras
					.getString("MessageData");
				owner.userName = extras
					.getString("userName");
			}
			owner.result = mTmpFidoResult;
			owner.resultIntent = null;
			if (owner.result.getErrorCode() != 0) {
				KicaLogger.d(owner.tag,
					"Error>> Check LastError() API");
				owner.runStep(6,
					stepBundle);
				break;
			}
			owner.runStep(5,
				stepBundle);
		}
			break;
		case 5: {
			// Send authentication result
			String url = owner.authenticateUrl;
			// Type 2 posts the messageData taken from the authenticator's result, and the reply
			// reaches onCompletion or onError.
			HttpRequester.request(url,
				2, owner.messageData,
				owner.resultCallback);
		}
			break;
		case 6:
			ProgressDialogHelper.dismiss();
			// Signed data lists and post data are passed on only after a successful
			// authentication. The context must be an Activity for the casts below.
			if (owner.authenticated) {
				// 아래 콜백 set 함수의 순서를 변경하면 안됨.
				FIDOAuthentication.mOperationCallback
					.setRpSignedDataList(owner.uafHelper
						.getRpSignedDataList());
				FIDOAuthentication.mOperationCallback
					.setKicaSignedDataList(owner.uafHelper
						.getKicaSignedDataList());
				FIDOAuthentication.mOperationCallback
					.setPostData(owner.uafHelper
						.getPostData());
			}
			FIDOAuthentication.mOperationCallback
				.onResult(owner.authenticated,
					owner.result);
			((Activity) owner.context).finish();
			((Activity) owner.context)
				.overridePendingTransition(0, 0);
			break;
		// Unlike step 6, sets no signed data on the callback before reporting.
		case 7: {
			// User check only
			ProgressDialogHelper.dismiss();
			FIDOAuthentication.mOperationCallback
				.onResult(owner.authenticated,
					owner.result);
			((Activity) owner.context).finish();
			((Activity) owner.context)
				.overridePendingTransition(0, 0);
		}
			break;
		}
	}

}
