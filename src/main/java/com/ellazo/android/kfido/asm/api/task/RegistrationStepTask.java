/*
 * Runs one numbered step of a registration request on a background thread and keeps all progress
 * on the shared RegistrationTask instance. Each call reads a stage number and a Bundle from its
 * arguments, records the stage in task.m_currentStage, does that step's work and passes the next
 * stage number to task.executeTask. The normal order is 1, 2, 5 and 3, then 4 when the local
 * verification result arrives in the bundle, then 7, 8 and 9. Any failure stores a status code in
 * task.m_statusCode and jumps to stage 9, which stores the registration, builds the JSON response
 * and finishes the activity.
 */
package com.ellazo.android.kfido.asm.api.task;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;
import com.ellazo.android.kfido.asm.ASMActivity;
import com.ellazo.android.kfido.asm.RegisterResponse2;
import com.ellazo.android.fido.uaf.protocol.Extension;
import com.ellazo.android.kfido.client.asmobj.RegisterOut;
import com.ellazo.android.kfido.asm.api.obj.RegisterResponse;
import com.ellazo.android.kfido.asm.db.RegisterInfo;
import com.ellazo.android.kfido.asm.util.AsmLogger;
import com.ellazo.android.kfido.authenticator.fingerprint.api.FingerprintApiClient;

import java.util.ArrayList;

/**
 * 등록 요청 수행을 수행하기 위한 Task 클래스
 */
final class RegistrationStepTask extends AsyncTask<Object, Void, Void>
{
	/**
	 * Stays -1 until doInBackground copies the stage from its first argument; a stage with no
	 * matching case does nothing and returns null.
	 */
	private int stage = -1;
	private RegistrationTask task;
	private Bundle bundle = null;
	
	private RegistrationStepTask(RegistrationTask task) 
	{
		this.task = task;
	}
	
	/**
	 * The byte argument is ignored; it only gives this constructor a different signature from the
	 * private one it delegates to.
	 */
	RegistrationStepTask(RegistrationTask task, byte unused) 
	{
		this(task);
	}
	
	@Override
	protected final void onPreExecute() 
	{
		super.onPreExecute();
	}
	
	@Override
	protected final Void doInBackground(Object[] args) 
	{
		// args[0] must be an Integer and args[1] a Bundle, or these casts throw
		// ClassCastException; the same bundle is passed on to every following stage.
		stage = (Integer)args[0];
		bundle = (Bundle) args[1];
		
		switch( stage )
		{
			case 1:
				
				task.m_currentStage = 1;
				
				// ASM Register Request 생성 및 확인
				task.m_request = task.createRegisterRequest();
				// Without a request there is nothing to register, so status 1 is recorded and the
				// flow skips to stage 9 to return the failure.
				if( task.m_request == null )
				{
					AsmLogger.error("KICA_ASM", "ASM Register Request is null");
					
					task.m_statusCode  = 1;
					task.executeTask(9, bundle);
					return null;
				}
				
				task.m_registerIn = task.m_request.getArgs();
				
				// authenticatorIndex 로 AuthenticatorInfo 구하기
				short authIndex = task.m_request.getAuthenticatorIndex();
				// The authenticator record found here is kept on the task because stage 8 reads
				// its assertion scheme.
				task.m_authenticator = task.m_asmDbHelper.getASMAuthenticator( authIndex );
				if( task.m_authenticator == null )
				{
					task.m_statusCode = 1;
					task.executeTask(9, bundle);
					return null;
				}
				
				task.executeTask(2, bundle);
				
				AsmLogger.info("KICA_ASM", "ASM Task Stage 1 [end]");
			break;
			
			case 2:
				task.m_currentStage = 2;
				// Stage 2 only forwards to stage 5, so the register command exists before user
				// verification starts in stage 3.
				task.executeTask(5, bundle);
			break;
			
			case 3:
				
				task.m_currentStage = 3;
				
				// 사용자 검증 수행(ASMActivity 에서 처리)
				task.m_activity.startLocalVerificationActivity( 0, task.m_registerCmdTLV );
				
				AsmLogger.info("KICA_ASM", "Verify user [End]");
			break;
			
			case 4:
				
				task.m_currentStage = 4;
				// This is read before the verification check; stage 9 attaches it as an extension
				// only when registration succeeds.
				task.m_baKFidoExtraData = bundle.getByteArray("Key_Extra_Data");
				
				// 로컬 검증 Activity 응답확인
				short retCode = task.checkUserVerification(bundle);
				// A nonzero result from checkUserVerification is passed through unchanged as the
				// status code.
				if( retCode != 0 )
				{
					task.m_statusCode = retCode;
					task.executeTask( 9, bundle);
					return null;
				}
				
				task.m_RegAuthName = bundle.getString("RegAuthName");
				// The raw response TLV saved here is what stage 7 decodes.
				task.m_registerRespTLV = bundle.getByteArray("bundle_respTLV");
				task.executeTask( 7, bundle);
				
				AsmLogger.info("KICA_ASM", "Check user verification [end]");
			break;
			
			case 5:
			{
				task.m_currentStage = 5;
				
				// The access token and the hashed final challenge are both inputs to
				// createRegisterCmdTLV, and the command built from them is kept on the task for
				// stage 3 to hand to the verification activity.
				byte[] khAccessToken = task.createKHAccessToken();
				if( khAccessToken == null )
				{
					AsmLogger.error("KICA_ASM", "KHAccessToken is null");
					task.m_statusCode = 1;
					task.executeTask(9, bundle);
					return null;
				}
				
				String finalChallenge = task.m_registerIn.getFinalChallenge();
				byte[] clientData = task.hashFinalChallenge(finalChallenge);
				if( clientData == null )
				{
					task.m_statusCode = 1;
					task.executeTask(9, bundle);
					return null;
				}
				
				task.m_registerCmdTLV = task.createRegisterCmdTLV(clientData, khAccessToken );
				if( task.m_registerCmdTLV == null )
				{
					task.m_statusCode = 1;
					task.executeTask(9, bundle);
					return null;
				}
				
				task.executeTask(3, bundle);
				
				AsmLogger.info("KICA_ASM", "Generate register_cmd [end]");
			}
			break;
			
			case 7:
			{
				task.m_currentStage = 7;
				
				// RegisterCMD_Response 처리
				try 
				{
					task.m_registerResp = RegisterResponse2.decode(task.m_registerRespTLV);
				} 
				catch (AuthException e1)
				{
					AsmLogger.error("KICA_ASM", "RegisterCmdResponse.decode error: " + e1.getMessage());
					task.m_statusCode = 1;
					task.executeTask(9, bundle);
					return null;
				}
				
				// A nonzero authenticator status is translated by getASMErrorCode rather than
				// being reported as the generic 1.
				if( task.m_registerResp.getStatusCode() != 0 )
				{
					task.m_statusCode = task.getASMErrorCode(task.m_registerResp.getStatusCode());
					task.executeTask(9, bundle);
					return null;
				}
				
				task.executeTask( 8, bundle);
				
				AsmLogger.info("KICA_ASM", "Check RegisterCMD_Response [end]");
			}
			break;
			
			case 8:
			{
				task.m_currentStage = 8;

				task.m_registerOut = new RegisterOut();
				task.m_registerOut.setAssertionScheme( task.m_authenticator.getAssertionScheme() );

				byte[] assertionObj = task.m_registerResp.getAssertion();
				// The raw assertion bytes are stored Base64URL-encoded in the RegisterOut.
				task.m_registerOut.setAssertion(Base64URLHelper.encodeToString(assertionObj));
				task.m_statusCode = 0;
				
				task.executeTask( 9, bundle);
				
				AsmLogger.info("KICA_ASM", "Generate RegisterOut [end]");
			}
			break;
			
			case 9:
			{
				task.m_currentStage = 9;
				
				// Both transactions are opened on every pass through stage 9, failures included,
				// and both are ended before the response is sent.
				task.m_authDbHelper.beginTransaction();
				task.m_asmDbHelper.beginTransaction();
				
				RegisterResponse registerResponse = new RegisterResponse();
				registerResponse.setStatusCode( task.m_statusCode );
				
				String sKeyInfo = null;
				String sSignCert = null;
				
				if( task.m_statusCode == 0 )
				{	
					registerResponse.setResponseData( task.m_registerOut );
					
					// KICA EXTENSION 처리
					Extension[] exts = task.m_registerResp.getExtensions();
					// Extensions are collected only when the decoded response carries an
					// extensions array, and the sign-list and extra-data entries below are added
					// even if no authenticator extension matched. For example, a response with
					// ID_KFIDO_SIGNED_DATA and ID_KFIDO_SIGNCERT plus two sign-list strings gives
					// three extensions, while the certificate text goes only into the register
					// info.
					if( exts != null )
					{
						ArrayList<Extension> arrExts = new ArrayList<Extension>();
						
						for(int i = 0; i < exts.length; i++ )
						{
							if( exts[i].getId().equalsIgnoreCase("ID_KFIDO_SIGNED_DATA"))
							{
								arrExts.add( exts[i] );
							}
							else if( exts[i].getId().equalsIgnoreCase("ID_KFIDO_SIGNCERT"))
							{
								sSignCert = exts[i].getData();
							}
							else if( exts[i].getId().equalsIgnoreCase("ID_KFIDO_KMCERT"))
							{
								sKeyInfo = exts[i].getData();
							}
							else if( exts[i].getId().equalsIgnoreCase("ID_KFIDO_RP_SIGNED_DATA"))
							{
								arrExts.add( exts[i] );
							}							
						}
						
						/* KICA Sign List에 대한 Extension 추가 */
						try{
							
							// Each sign-list string becomes its own extension with fail_if_unknown
							// set to false.
							if(task.mKICASignList != null){
								for (String str : task.mKICASignList)
								{
									Extension kicaSignListExt = new Extension();
									kicaSignListExt.setId("ID_KFIDO_KICA_SIGNED_DATA_LIST");
									kicaSignListExt.setData(str);
									kicaSignListExt.setFail_if_unknown(false);
									arrExts.add(kicaSignListExt);
								}
							}
							
						}catch(Exception e){}
						/** KICA Sign List에 대한 Extension 추가  **/
						
						/* KFIDO Extra Data에 대한 Extension 추가 */
						if(task.m_baKFidoExtraData != null){
							AsmLogger.debug("KICA_ASM", ">>>> KFIDO Extra Data Setting");
							
							Extension kfidoExtraDataExt = new Extension();
							kfidoExtraDataExt.setId("ID_KFIDO_EXTRA_DATA");
							kfidoExtraDataExt.setData(Base64URLHelper.encodeToString(task.m_baKFidoExtraData));
							kfidoExtraDataExt.setFail_if_unknown(false);
							arrExts.add(kfidoExtraDataExt);
						}
						
						/** KFIDO Extra Data에 대한 Extension 추가  **/
																		
						if( arrExts.size() > 0 )
						{	
							// RegisterResponse 의 Extension 설정
							Extension[] extsArr = new Extension[ arrExts.size() ];
							// This is reached only when at least one extension was collected;
							// otherwise registerResponse gets no exts.
							arrExts.toArray(extsArr);
							registerResponse.setExts(extsArr);
						}
					}
					
					RegisterInfo registerInfo = task.createASMRegisterInfo(sSignCert, sKeyInfo);
					
					// If storing fails, both transactions are ended before being marked successful
					// and stage 9 runs again with status 1, so the response reports the failure
					// and no fingerprint key is registered.
					boolean bResult = task.m_asmDbHelper.insertRegisterInfo(registerInfo);
					if( bResult == false )
					{
						task.m_authDbHelper.endTransaction();
						task.m_asmDbHelper.endTransaction();
						task.m_statusCode = 1;
						task.executeTask(9, bundle);
						return null;
					}
					
					task.m_authDbHelper .setTransactionSuccessful();
					task.m_asmDbHelper.setTransactionSuccessful();
					
					/* 지문 인증기 키 등록 */
					String sKeyId = task.fingerAlias;
					// When the task has no alias, the application's package name is used as the
					// fingerprint key id.
					if(task.fingerAlias == null){
						sKeyId = task.m_activity.getApplicationContext().getPackageName();
					}
					
					FingerprintApiClient fiApiClient = new FingerprintApiClient(task.m_activity.getApplicationContext());
					fiApiClient.registerKey(sKeyId);
					/** End **/
					
				}

				task.m_authDbHelper.endTransaction();
				task.m_asmDbHelper.endTransaction();
				
				// The JSON is returned to the calling activity as the message extra with
				// RESULT_OK, even when the status code reports a failure.
				String retMsg = registerResponse.toJSON();
				//----------------------------
				AsmLogger.info("KICA_ASM", "Return Register Response: " + retMsg);
				//----------------------------
				ASMActivity.ACCESS_AUTH_STATE = 164;
				Intent intent = new Intent();
				intent.putExtra("message", retMsg);
				task.m_activity.setResult(Activity.RESULT_OK, intent);
				
				task.m_activity.finish();
				// Passing 0 for both animations closes the activity without a transition.
				task.m_activity.overridePendingTransition(0, 0);
			}
			break;
		}
		
		return null;
	}// end doInBackground

	@Override
	protected final void onPostExecute(Void arg0) 
	{
		super.onPostExecute(arg0);
	}
	
}// end RegistrationStepTask
