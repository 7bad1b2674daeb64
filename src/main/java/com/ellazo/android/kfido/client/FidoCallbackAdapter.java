/*
 * Receives network outcomes for a FidoAuthFlow, stores them in the flow's result and authenticated
 * fields, and picks the next step: 6 to report the outcome, or 7 when only a user check was asked
 * for.
 */
package com.ellazo.android.kfido.client;

import android.os.BaseBundle;

import com.ellazo.android.kfido.rp.api.FIDOResult;

import java.util.Hashtable;

import javax.security.cert.X509Certificate;

final class FidoCallbackAdapter
	implements DeregCallback {
	private FidoAuthFlow owner;

	FidoCallbackAdapter(FidoAuthFlow owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onError(String errStr) {
		KicaLogger.d("KICA_Client", "=== onError ===");
		ProgressDialogHelper.dismiss();

		// Counts consecutive network errors in a static shared counter. The fifth error gives 9000
		// and resets the counter, and onCompletion resets it as well. Both codes are non-zero, so
		// step 6 always follows.
		if (++FIDOClientActivity.networkCnt == 5) {
			FIDOClientActivity.networkCnt = 0;
			owner.result = new FIDOResult(9000, "일시적인 오류로 FIDO를 사용 할 수 없습니다. 확인 후 다시 이용해 주세요.");
		} else
			owner.result = new FIDOResult(4001, errStr);

		if (owner.result.getErrorCode() != 0)
			owner.runStep(6, null);
	}

	@Override
	public final void onCompletion(String fidoResultMsg) {
		KicaLogger.d("KICA_Client", "=== onCompletion ===");
		BaseBundle extras = owner.uafHelper.processServerResponse(owner.context, fidoResultMsg, owner.messageData);
		owner.result = new FIDOResult(extras.getInt("ErrorCode"), extras.getString("ErrorMessage"));
		if (owner.result.getErrorCode() == 0) {
			owner.authenticated = true;
		} else {
			owner.authenticated = false;
		}

		FIDOClientActivity.networkCnt = 0;
		owner.runStep(6, null);
	}

	@Override
	public final void onRequestSuccess(String reply, X509Certificate cert, Hashtable<String, String> headers) {
		KicaLogger.d("KICA_Client", "=== onRequestSuccess ===");
		ProgressDialogHelper.dismiss();

		// On success without a user check, no step is scheduled here, and the flow goes on only
		// when runStep is called again.
		owner.result = owner.performFidoRequest(cert, reply, owner.signDataList, 178);
		if (owner.userCheckRequired) {
			KicaLogger.d("KICA_Client", "FIDO Check User");
			owner.authenticated = (owner.result != null && owner.result.getErrorCode() == 0);
			owner.runStep(7, null);
			return;
		}
		if (owner.result.getErrorCode() != 0) {
			owner.runStep(6, null);
		}
	}

}
