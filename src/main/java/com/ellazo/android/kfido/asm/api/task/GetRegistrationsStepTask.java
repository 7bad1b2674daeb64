/*
 * Answers a GetRegistrations request in two stages, both run in doInBackground. Stage 1 resolves
 * the authenticator and collects app registrations for the calling app. Stage 2 turns the outcome
 * into a JSON response and finishes the activity. The owning GetRegistrationsTask holds the
 * request, status and output between the two stages and starts stage 2 through executeTask.
 */
package com.ellazo.android.kfido.asm.api.task;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ellazo.android.fido.uaf.util.Base64URLHelper;
import com.ellazo.android.kfido.asm.ASMActivity;
import com.ellazo.android.kfido.client.asmobj.AppRegistration;
import com.ellazo.android.kfido.client.asmobj.GetRegistrationOut;
import com.ellazo.android.kfido.asm.api.obj.GetRegistrationsResponse;
import com.ellazo.android.kfido.asm.util.AsmAuthenticatorUtil;
import com.ellazo.android.kfido.asm.util.AsmLogger;

final class GetRegistrationsStepTask extends AsyncTask<Object, Void, Void> {
	@Override
	protected final void onPreExecute() {

		super.onPreExecute();

	}

	@Override
	protected final Void doInBackground(Object... param) {

		stage = (int) param[0];
		params = (Bundle) param[1];

		Intent intent;
		GetRegistrationsResponse resultMsg;

		String calledAppFacetID;
		String username;
		
		switch ( stage ) {
		case 1 :
			registrationsTask.m_currentStage = 1;
			
			registrationsTask.m_request = registrationsTask.createGetRegistrationsRequest();
			
			AsmLogger.debug("KICA_ASM", "createGetRegistrationsRequest: " + registrationsTask.m_request);
			// A missing request or an unknown authenticator index sets status 1, and stage 2 runs
			// in every case.
			if ( registrationsTask.m_request != null ) {
				short authIndex = registrationsTask.m_request.getAuthenticatorIndex();
				registrationsTask.m_authenticator = registrationsTask.m_asmDBHelper.getASMAuthenticator(authIndex);
				if ( registrationsTask.m_authenticator != null ) {
					// The facet ID is the Base64URL form of the calling app's certificate hash.
					// The username is always the Base64URL form of the fixed text defaultUser.
					calledAppFacetID = Base64URLHelper.encodeToString(AsmAuthenticatorUtil.getCallingAppCertHash(registrationsTask.m_activity));
					
					username = "defaultUser";
					username = Base64URLHelper.encodeToString(username.getBytes());
					
					AppRegistration[] appRegistrations = null;
					
					appRegistrations = registrationsTask.getAppRegistrations(calledAppFacetID, username);
					registrationsTask.m_getRegistrationsOut = new GetRegistrationOut();
					registrationsTask.m_getRegistrationsOut.setAppRegs(appRegistrations);
				}
				else registrationsTask.m_statusCode = 1;
			}
			else registrationsTask.m_statusCode = 1;
			
			registrationsTask.executeTask(2, params);
			break;

		case 2:
			registrationsTask.m_currentStage = 2;
			
			// Response Statement 생성 
			resultMsg = new GetRegistrationsResponse();
			resultMsg.setStatusCode(registrationsTask.m_statusCode);
			
			// Registration data is attached only when the status is 0; otherwise the response
			// carries only the status.
			if(registrationsTask.m_statusCode == 0) {
				resultMsg.setResponseData(registrationsTask.m_getRegistrationsOut);
			}
			
			final String jsonResponse = resultMsg.toJSON();
			AsmLogger.debug("KICA_ASM", "ASM GetRegistrations Response: " + jsonResponse);

			ASMActivity.ACCESS_AUTH_STATE = 164;

			intent = new Intent();
			// The JSON goes in the "message" extra with RESULT_OK, and the activity then closes
			// with no transition animation.
			intent.putExtra("message", jsonResponse);

			registrationsTask.m_activity.setResult(Activity.RESULT_OK, intent);
			registrationsTask.m_activity.finish();
			registrationsTask.m_activity.overridePendingTransition(0, 0);
			break;

		// Stage numbers other than 1 and 2 do nothing and start no further stage.
		default : break;
		}
		
		return null;
	}

	@Override
	protected final void onPostExecute(Void result) {

		super.onPostExecute(result);
		
	}
	
	private GetRegistrationsStepTask(GetRegistrationsTask task) {
		registrationsTask = task;
	}

	GetRegistrationsStepTask(GetRegistrationsTask task, byte b) {
		this(task);
	}

	private int		stage  = -1;
	private Bundle	params = null;
	
	private GetRegistrationsTask registrationsTask;
}
