/*
 * Handles an ASM GetRegistrations request. executeTask passes the stage and bundle to a new
 * GetRegistrationsStepTask, and createGetRegistrationsRequest parses the JSON request.
 * getAppRegistrations lists each app ID found in the ASM database for the authenticator in
 * m_authenticator, together with its key IDs. The request, status code and output object are kept
 * in package-private fields.
 */
package com.ellazo.android.kfido.asm.api.task;

import android.os.Bundle;

import com.ellazo.android.kfido.asm.ASMActivity;
import com.ellazo.android.kfido.client.asmobj.AppRegistration;
import com.ellazo.android.kfido.client.asmobj.GetRegistrationOut;
import com.ellazo.android.kfido.asm.api.obj.GetRegistrationsRequest;
import com.ellazo.android.kfido.asm.db.ASMDBHelper;
import com.ellazo.android.kfido.asm.db.AuthenticatorRecord;
import com.ellazo.android.kfido.authenticator.db.AuthDBHelper;

public class GetRegistrationsTask implements ASMTask
{
	private static final String CLASS_TAG = "GetRegistrationsTask";
	
	public GetRegistrationsTask(ASMActivity activity, String getRegistrationsRequest, ASMDBHelper asmDBHelper, AuthDBHelper authDBHelper)
	{
		m_activity = activity;
		m_strRequest = getRegistrationsRequest;
		m_asmDBHelper = asmDBHelper;
		m_authDBHelper = authDBHelper;
	}
	
	public static final int Stage1_Start = 1;
	public static final int Stage2_ReturnGetRegistrationsResponse = 2;
	
	int m_currentStage;
	
	ASMActivity m_activity;
	ASMDBHelper m_asmDBHelper;
	AuthDBHelper m_authDBHelper;
	
	private String m_strRequest;
	GetRegistrationsRequest m_request;
	AuthenticatorRecord m_authenticator;
	
	GetRegistrationOut m_getRegistrationsOut;
	short m_statusCode;

	@Override
	public void executeTask(int stage, Bundle optionalInfo) 
	{
		GetRegistrationsStepTask stepTask = new GetRegistrationsStepTask(this, (byte) 0);
		stepTask.execute(stage, optionalInfo);
	}
	
	final GetRegistrationsRequest createGetRegistrationsRequest()
	{
		GetRegistrationsRequest getRegistrationsRequest = null;
		
		try {
			getRegistrationsRequest = GetRegistrationsRequest.fromJSON(m_strRequest);
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
		
		return getRegistrationsRequest;
	}
		
	/**
	 * m_authenticator must be set before this is called, because its AAID keys both database
	 * lookups. A null app-ID list gives an empty array rather than null, so callers can iterate
	 * without a check.
	 */
	final AppRegistration[] getAppRegistrations(String appId, String facetId) {
		String[] appIds = m_asmDBHelper.getAppIds(m_authenticator.getAaid(), appId, facetId);
		
		if(appIds == null) {
			return new AppRegistration[0];
		}
		
		AppRegistration[] appRegistrations = new AppRegistration[appIds.length];
		
		for(int i=0; i<appIds.length; i++) {
			String[] keyIds = m_asmDBHelper.getKeyIds(m_authenticator.getAaid(), appIds[i]);
			AppRegistration appRegistration = new AppRegistration(appIds[i], keyIds);
			appRegistrations[i] = appRegistration;
		}
		
		return appRegistrations;
	}
}
