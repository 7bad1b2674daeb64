/*
 * Drives a GetInfo request through numbered stages; each stage runs in doInBackground and then
 * starts the next through the owning GetInfoTask's executeTask. Stages 1 to 4 build the request,
 * encode a command, send it over KfidoTransport, decode the reply and build the authenticator
 * list. When mGetInfoType is 2 or 3, stages 5 to 8 also look up signing certificates for the first
 * authenticator's AAID and ask the user to pick one when needed. They then turn the chosen
 * certificates into KCertificateInfo objects. Stage 9 ends every path by returning a JSON response
 * and finishing the activity. Results pass between stages only through fields of the owning task.
 */
package com.ellazo.android.kfido.asm.api.task;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.protocol.Version;
import com.ellazo.android.fido.uaf.protocol.kfido.KCertificateInfo;
import com.ellazo.android.fido.uaf.protocol.kfido.KExclusiveData;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;
import com.ellazo.android.kfido.asm.ASMActivity;
import com.ellazo.android.kfido.asm.KfidoTransport;
import com.ellazo.android.kfido.asm.GetInfoCmdEncoder;
import com.ellazo.android.kfido.asm.GetInfoCmdRespDecoder;
import com.ellazo.android.fido.uaf.protocol.Extension;
import com.ellazo.android.fido.uaf.protocol.AuthenticatorInfo;
import com.ellazo.android.kfido.client.asmobj.GetInfoOut;
import com.ellazo.android.kfido.asm.api.obj.GetInfoResponse;
import com.ellazo.android.kfido.asm.util.AsmLogger;
import com.sg.welleza.api.SGAPI;
import com.sg.welleza.api.exception.SGCertificateException;
import com.sg.welleza.api.key.impl.NPKICertificate;

import java.util.ArrayList;

final class GetInfoStepTask extends AsyncTask<Object, Void, Void> {
	@Override
	protected final void onPreExecute() {

		super.onPreExecute();

	}

	@Override
	protected final Void doInBackground(Object... param) {

		// All stage work, including the activity calls, runs here on the background thread;
		// onPostExecute adds nothing.
		stage  = (Integer) param[0];
		params = (Bundle)  param[1];

		switch( stage ) {
		case 1 :
			/** 1. Decode ASM Request **/
			
			infoTask.m_currentStage = 1;
			
			// A null request, an encoding failure or a decoding failure each set status 1 and skip
			// straight to stage 9.
			infoTask.m_request = infoTask.createGetInfoRequest();
			if(infoTask.m_request == null) {
				AsmLogger.error("KICA_ASM", "Generate GetInfo is null");
				infoTask.m_statusCode = 1;
				infoTask.executeTask(9, params);
				return null;
			}
			
			Extension[] ext = infoTask.m_request.getExts();
			if ( ext != null )
				infoTask.setIsSelectSignCert(ext);
			
			try {
				// GetInfoCommand 생성
				infoTask.m_getInfoCmdTLV = GetInfoCmdEncoder.encode();
				
			} catch(AuthException e) {
				AsmLogger.error("KICA_ASM", " GetInfoCmd.encode error: " + e.getMessage());
				infoTask.m_statusCode = 1;
				infoTask.executeTask(9, params);
				return null;
			}
			infoTask.executeTask(2, params);
			AsmLogger.info("KICA_ASM", "Stage1_ASM GetInfo handler [end]");
			break;
			
		case 2 :
			infoTask.m_currentStage = 2;
			
			// Androud <-> ASM 연동
			KfidoTransport kfidoTransport = new KfidoTransport();
			// The reply TLV is stored as returned; stage 3 rejects it if it cannot be decoded.
			infoTask.m_getInfoRespTLV = kfidoTransport.sendCommand(infoTask.m_activity, infoTask.m_getInfoCmdTLV);
			
			infoTask.executeTask(3, params);
			AsmLogger.info("KICA_ASM", "Stage2_GetInfoCmd [end]");
			break;
		
		case 3 :
			infoTask.m_currentStage = 3;
			
			try {
				infoTask.m_getInfoResp = GetInfoCmdRespDecoder.decode(infoTask.m_getInfoRespTLV);
			} catch(AuthException e) {
				AsmLogger.error("KICA_ASM", "GetInfoCmdResp.decode error: " + e.getMessage());
				infoTask.m_statusCode = 1;
				infoTask.executeTask(9, params);
				return null;
			}
			// A nonzero authenticator status is mapped through getASMErrorCode to the status that
			// stage 9 reports.
			if (infoTask.m_getInfoResp.getStatusCode().shortValue() != 0) {
				infoTask.m_statusCode = infoTask.getASMErrorCode(infoTask.m_getInfoResp.getStatusCode());
				infoTask.executeTask(9, params);
				return null;
			}
			infoTask.executeTask(4, params);
			AsmLogger.info("KICA_ASM", "Stage3_CheckGetInfoCmdResp [end]");
			break;
			
		case 4 :
			infoTask.m_currentStage = 4;
			
			infoTask.m_getInfoOut = new GetInfoOut();			
			AuthenticatorInfo[] authenticatorInfos = infoTask.getAuthenticatorInfos();
			// A null list becomes an empty array, so the response always carries an authenticator
			// list and the length check in stage 5 never sees null.
			if (authenticatorInfos == null) {
				authenticatorInfos = new AuthenticatorInfo[0];
			}
			
			infoTask.m_getInfoOut.setAuthenticators(authenticatorInfos);
			
			// Status is set to 0 here. Later stages that jump to stage 9 without changing it still
			// report status 0, just without certificate info.
			infoTask.m_statusCode = 0;
						
			// Types 2 and 3 continue to the certificate lookup; every other type returns the plain
			// GetInfo result at once.
			if (infoTask.mGetInfoType != 2 && infoTask.mGetInfoType != 3)
			{
				AsmLogger.debug("KICA_ASM", "General GetInfo");
				infoTask.executeTask(9, params);
			}
			else
			{
				AsmLogger.debug("KICA_ASM", "Discover -> Select UserID");
				infoTask.executeTask(5, params);
			}
			AsmLogger.info("KICA_ASM", "Stage4_GenerateGetInfoOut [end]");
			break;
			
		case 5 :
			infoTask.m_currentStage = 5;
			
			AuthenticatorInfo[] foundInfos = infoTask.m_getInfoOut.getAuthenticators();
			if(foundInfos.length == 0) {
				AsmLogger.error("KICA_ASM", "No authenticator info");
				infoTask.executeTask(9, params);
				break;
			}
			// Only the first authenticator's AAID is used to look up stored signing certificates.
			String aqAAID = foundInfos[0].getAAID();
			infoTask.m_signCertList = infoTask.m_asmDbHelper.getSignCertList(aqAAID);
			if(infoTask.m_signCertList == null || infoTask.m_signCertList.length <= 0) {
				AsmLogger.error("KICA_ASM", "It is not K-FIDO Style");
				
				infoTask.executeTask(9, params);
				
				break;
			}

			// Type 2 keeps a single slot for the one certificate that stage 6 or 7 fills. Type 3
			// passes every stored certificate to stage 8, so type 3 with two stored certificates
			// yields two KCertificateInfo entries.
			if (infoTask.mGetInfoType == 2) {
				infoTask.m_selectedB64URLCert = new String[1];
				infoTask.executeTask(6, params);
			}
			else {
				infoTask.m_selectedB64URLCert = infoTask.m_signCertList;
				infoTask.executeTask(8, params);
			}
			
			AsmLogger.info("KICA_ASM", "Stage5_SearchKSignCert [end]");
			break;
			
		case 6 :
			infoTask.m_currentStage = 6;
			
			// With exactly one certificate, that certificate is chosen without asking. With
			// several, a selection screen is started with request code 2 and no next stage is
			// started here; stage 7 reads the choice from its Bundle.
			if(infoTask.m_signCertList.length == 1) {
				AsmLogger.debug("KICA_ASM", "K-FIDO Selected SignCert");
				infoTask.m_selectedB64URLCert[0] = infoTask.m_signCertList[0];
				infoTask.executeTask(8, params);
			}
			else {
				AsmLogger.debug("KICA_ASM", "K-FIDO Multi SignCert");
				
				final ArrayList<String> arrayListSignCert = new ArrayList<String>();
				for(String base64SignCert: infoTask.m_signCertList)
					arrayListSignCert.add(base64SignCert);				
				infoTask.m_activity.startSelectUserSignCert(arrayListSignCert, 2);
				
				AsmLogger.info("KICA_ASM", "Stage6_SelectKSignCert [end]");
			}
			
			break;
			
			
		case 7 :
			infoTask.m_currentStage = 7;
			
			final Bundle bundle = params;
			// Cancel is checked before internal error, giving status 3 and 1 respectively. A
			// missing SelectedSignCert also gives status 1.
			final boolean bCancel = bundle.getBoolean("usercancel");
			final boolean bInternal = bundle.getBoolean("internalerror");
			
			if(bCancel) {
				infoTask.m_statusCode = 3;
				infoTask.executeTask(9, bundle);
				break;
			}
			
			if(bInternal) {
				infoTask.m_statusCode = 1;
				infoTask.executeTask(9, bundle);
				break;
			}
			
			infoTask.m_selectedB64URLCert[0] = bundle.getString("SelectedSignCert");
			if(infoTask.m_selectedB64URLCert[0] == null) {
				infoTask.m_statusCode = 1;
				infoTask.executeTask(9, bundle);
				break;
			}
			
			infoTask.executeTask(8, bundle);
			
			AsmLogger.info("KICA_ASM", "Stage7_GetKSignCert");
			break;
			
		case 8 :
			infoTask.m_currentStage = 8;
			
			if(infoTask.m_selectedB64URLCert == null) {
				final String msg = "Does not select SignCert";
				AsmLogger.error("KICA_ASM", msg);
				infoTask.executeTask(9, params);
				break;
			}
			
			// The array matches m_selectedB64URLCert in length, and null entries are skipped,
			// leaving a null slot.
			infoTask.m_kCertInfo = new KCertificateInfo[infoTask.m_selectedB64URLCert.length];
			// SGAPI.init is called before any NPKICertificate is built.
			SGAPI.init();
			for(int i=0; i<infoTask.m_selectedB64URLCert.length; i++) {
				if(infoTask.m_selectedB64URLCert[i] == null)
					continue;

				// A decode or certificate parse failure jumps to stage 9 at once and leaves
				// m_kCertInfo partly filled.
				final byte[] baSignCert = Base64URLHelper.decode(infoTask.m_selectedB64URLCert[i]);
				if(baSignCert == null) {
					final String msg = "Base64URL Decode Error: baSignCert is null";
					AsmLogger.error("KICA_ASM", msg);
					infoTask.executeTask(9, params);
					return null;
				}
					
				
				try {
					NPKICertificate certificate = new NPKICertificate(baSignCert);
					infoTask.m_kCertInfo[i] = infoTask.setKCertInfo(certificate);
				} catch(SGCertificateException e) {
					final String msg = "SGCertificateException: "+e.getMessage();
					AsmLogger.error("KICA_ASM", msg);
					infoTask.executeTask(9, params);
					return null;
				} catch(RuntimeException e) {
					final String msg = "KCertificateInfo error: "+e.getMessage();
					AsmLogger.error("KICA_ASM", msg);
					infoTask.executeTask(9, params);
					return null;
				}
			}
			
			infoTask.executeTask(9, params);
			
			AsmLogger.info("KICA_ASM", "Stage8_GenerateKCertificateInfo [end]");
			break;
		
		case 9 :
			infoTask.m_currentStage = 9;
			
			final GetInfoResponse getInfoResponse = new GetInfoResponse();
			getInfoResponse.setStatusCode( infoTask.m_statusCode );
			
			// 정상 처리
			if(infoTask.m_statusCode == 0) {
				getInfoResponse.setResponseData(infoTask.m_getInfoOut);
				try {
					// 공개키 목록 (SignCert값 추출)
					if(infoTask.m_kCertInfo != null) {
						AsmLogger.debug("KICA_ASM", "Input KCertificateInfo");
						// Extension 속성
						final KExclusiveData obj = new KExclusiveData();
						// The certificate infos are wrapped with version 1.0, serialized to JSON,
						// Base64URL-encoded and sent as one extension that is not marked
						// fail-if-unknown.
						Version v = new Version();
						v.setMajor((short)1);
						v.setMinor((short)0);
						obj.setVersion(v);
						if (infoTask.m_kCertInfo != null)
							obj.setKCertificateInfo(infoTask.m_kCertInfo);
												
						Extension certExt = new Extension();
						certExt.setId("ID_KFIDO_CERTIFICATE_INFO");
						certExt.setData( Base64URLHelper.encodeToString(obj.toJSON().getBytes()) );
						certExt.setFail_if_unknown(false);
						getInfoResponse.setExts( new Extension[] {certExt} );
					}
					
				} catch ( Exception e ) {
					// A serialization failure is only logged: the response still goes out with its
					// status and authenticator list, but without the extension.
					AsmLogger.error("KICA_ASM", "KCertificateInfo Json error: " + e.getMessage());
				}	
			}
			
			final String jsonResponse = getInfoResponse.toJSON();
			AsmLogger.info("KICA_ASM", "Stage9_ASM GetInfo Response: " + jsonResponse);

			ASMActivity.ACCESS_AUTH_STATE = 164;

			Intent intent = new Intent();
			// The response JSON goes in the "message" extra with RESULT_OK, whatever status is
			// inside it.
			intent.putExtra("message", jsonResponse);
			
			infoTask.m_activity.setResult(Activity.RESULT_OK, intent);
			infoTask.m_activity.finish();
			infoTask.m_activity.overridePendingTransition(0, 0);
			
			break;
		}
		
		return null;
	}


	@Override
	protected final void onPostExecute(Void result) {

		super.onPostExecute(result);
		

	}
	
	private GetInfoStepTask(GetInfoTask task) {
		infoTask = task;
	}

	GetInfoStepTask(GetInfoTask task, byte b) {
		this(task);
	}
	
	private int		stage  = -1;
	private Bundle	params = null;
	
	private GetInfoTask infoTask;
}
