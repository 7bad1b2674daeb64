/*
 * Runs as a short-lived screen that sends ASM requests for the authenticator combination chosen by
 * UafOperationHandler. It reads the operation type, app ID and extra data from the launching
 * intent. It then sends a register or authenticate request through AsmRequestSender for each
 * authenticator of the first combination. If it fails with a UAFException, it sets a canceled
 * result carrying the error code on the client activity. It closes itself either way.
 */
package com.ellazo.android.kfido.client.asmui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ellazo.android.fido.uaf.exception.UAFException;
import com.ellazo.android.fido.uaf.protocol.AuthenticatorInfo;
import com.ellazo.android.kfido.client.AsmRequestSender;
import com.ellazo.android.kfido.client.KicaLogger;
import com.ellazo.android.kfido.client.uafprocess.UAFClient;
import com.ellazo.android.kfido.client.uafprocess.UafOperationHandler;

/**
 * 정책에 맞는 인증장치 조합 중 첫 조합을 골라 각 인증장치에 등록/인증 요청을 ASM으로 보낸다. ASM의 응답은 UAF
 * 클라이언트(UAFClient)가 받는다.
 */
public class ASMListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String type = intent.getStringExtra("uiUAFType");
		String appID = intent.getStringExtra("uiUAFAppID");
		String kExclusiveData = intent.getStringExtra("uiUAFKExclu");
		AuthenticatorInfo[][] selected = UafOperationHandler.getSelectedAuthenticators();
		// When UAFClient.procAct is set, the requests and any error result go through that
		// activity instead of this one.
		Activity client = UAFClient.procAct != null ? UAFClient.procAct : this;
		try {
			// A null or empty selection is reported as UAFException status 5 through the catch
			// below.
			if (selected == null || selected.length == 0)
				throw new UAFException(5);
			// Only the first combination is used, and one request is sent for each authenticator
			// in it.
			for (AuthenticatorInfo info : selected[0]) {
				// Any type containing "Reg", for example "Reg", sends a register request. A null
				// type or any other type sends an authenticate request.
				if (type != null && type.indexOf("Reg") != -1)
					AsmRequestSender.sendRegisterInToASM(client, appID, info, kExclusiveData);
				else
					AsmRequestSender.sendAuthenticatorInToASM(client, appID, info, kExclusiveData);
			}
		} catch (UAFException e) {
			KicaLogger.error("KICA_Client", "ASMListActivity : " + e.getMessage());
			Intent result = new Intent();
			result.putExtra("UAFIntentType", "UAF_OPERATION_RESULT");
			// The status code is narrowed to a short before it is put in the result intent.
			result.putExtra("errorCode", (short) e.getStatusCode());
			client.setResult(Activity.RESULT_CANCELED, result);
			// The client is finished here only when it is a different activity, because this
			// activity is finished just below.
			if (client != this)
				client.finish();
		}
		// Reached after the requests are sent or the error is reported. Passing 0 and 0 to
		// overridePendingTransition removes the exit animation.
		finish();
		overridePendingTransition(0, 0);
	}
}
