/*
 * Parses ASM response JSON for get-info, get-registrations, register, authenticate and deregister
 * replies, and first maps any nonzero status code to a UAFException. Register and authenticate
 * replies collect assertions and extensions in static lists until the received count equals the
 * send count in AsmRequestSender. The last reply of a batch builds the UAF response message,
 * returns it in an Intent through UAFClient.procAct, and clears every counter and list. Get-info
 * and get-registrations replies store results on AsmManager entries and increment its counters.
 * The static state persists across calls until a completed batch or reset() clears it.
 */
package com.ellazo.android.kfido.client;

import android.app.Activity;
import android.content.Intent;

import com.ellazo.android.fido.uaf.application.UAFMessage;
import com.ellazo.android.fido.uaf.exception.UAFException;
import com.ellazo.android.fido.uaf.protocol.AuthenticationResponse;
import com.ellazo.android.fido.uaf.protocol.AuthenticatorInfo;
import com.ellazo.android.fido.uaf.protocol.AuthenticatorRegistrationAssertion;
import com.ellazo.android.fido.uaf.protocol.AuthenticatorSignAssertion;
import com.ellazo.android.fido.uaf.protocol.Extension;
import com.ellazo.android.fido.uaf.protocol.RegistrationResponse;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;
import com.ellazo.android.kfido.client.asmobj.ASMResponse;
import com.ellazo.android.kfido.client.asmobj.AuthenticateOut;
import com.ellazo.android.kfido.client.asmobj.GetInfoOut;
import com.ellazo.android.kfido.client.asmobj.GetRegistrationOut;
import com.ellazo.android.kfido.client.asmobj.RegisterOut;
import com.ellazo.android.kfido.client.uafprocess.UAFClient;
import com.ellazo.android.kfido.client.uafprocess.UafOperationHandler;
import com.ellazo.android.kfido.rp.api.RPCommonUtil;

import java.util.ArrayList;

public final class KfidoResponseHandler {

	/**
	 * Counts of replies received in the current batch; they are compared with the send counts in
	 * AsmRequestSender to detect the last reply.
	 */
	private static int authRecvCount  = 0;
	private static int regRecvCount   = 0;
	
	/**
	 * Assertions and returned extensions gathered across the replies of one batch; they are
	 * cleared only by reset, which both completion paths call.
	 */
	private static ArrayList<AuthenticatorRegistrationAssertion> regAssertions  = new ArrayList<AuthenticatorRegistrationAssertion>();
	private static ArrayList<AuthenticatorSignAssertion> authAssertions  = new ArrayList<AuthenticatorSignAssertion>();
	private static ArrayList<Extension> authRetExts = new ArrayList<Extension>();
	private static ArrayList<Extension> regRetExts = new ArrayList<Extension>();
	
	/**
	 * Clears both the registration and the authentication batch at once, whichever one is in
	 * progress.
	 */
	public static void reset() {
		regAssertions.clear();
		authAssertions.clear();
		authRetExts.clear();
		regRetExts.clear();
		authRecvCount = 0;
		regRecvCount = 0;
	}
	
	// 등록된 장비 및 배포키 정보 요청에 대한 응답 메시지를 처리한다.
	public static void receiveGetRegistrationsOut(int appResponseID, String messageString) throws UAFException {
		KicaLogger.log("KICA_Client", "receiveGetRegistrationsOut in===================================");
		// appResponseID packs two indexes: bits 16 to 23 pick the ASM, and the low 16 bits minus
		// 32768 pick the app entry. For example, 0x00028005 gives ASM 2 and app 5.
		int ASMIndex = (appResponseID>>>16)&0xFF;
		int appIndex = (appResponseID&0xFFFF)-32768;
		
		ASMResponse responseObj = new ASMResponse("GetRegistrationOut");
		responseObj.fromJSON(messageString);
		short statusCode = responseObj.getStatusCode();
		if (statusCode != 0)
			throwStatusError(statusCode);

		GetRegistrationOut output = (GetRegistrationOut)responseObj.getResponseData();
		// A reply without registrations still counts toward currentAppRegisterCount, which
		// increments once for each reply with status 0.
		if (output != null && output.getAppRegs() != null){
			KicaLogger.log("KICA_Client", "AppRegistration is seted..");
			AsmManager.getAsmList().get(ASMIndex).setRegistrations(appIndex, output.getAppRegs());
		}
				
		// 등록된 인증기 개수, 서비스카운터를 증가시킨다.
		AsmManager.currentAppRegisterCount++;
		KicaLogger.log("KICA_Client", "receiveGetRegistrationsOut out");
	}

	// 등록 해제에 대한 응답 메시지를 처리한다.
	public static void receiveDeregistrationOut(Activity act, String messageString) throws UAFException {
		KicaLogger.log("KICA_Client", "receiveDeregistrationOut = " + messageString);
		// Only the status code of this reply is used.
		ASMResponse response = new ASMResponse(null);
		response.fromJSON(messageString);
		short statusCode = response.getStatusCode();
		if (statusCode != 0)
			throwStatusError(statusCode);
		
		UAFClient.ACCESS_FIDOClient_STATE = UAFClient.ACCESS_ACCEPTED_STATE;
		
		// deregistration은 UAFIntent 객체를 생성하지 않고 바로 리턴한다.
		Intent i = new Intent();
	    i.putExtra("UAFIntentType", "UAF_OPERATION_RESULT");
	    i.putExtra("componentName", act.getComponentName().flattenToString());
	    i.putExtra("errorCode", (short) 0);
	    // setResult comes before finish so that the Intent reaches the activity that started act;
	    // overridePendingTransition(0,0) suppresses the closing animation.
	    act.setResult(Activity.RESULT_OK, i);
	    // Finishes the calling Activity
	    act.finish();	    
	    act.overridePendingTransition(0,0);
	}
	
	/**
	 * Status codes 1, 2 and 3 map to UAFException codes 255, 1 and 999; any other nonzero status
	 * passes through unchanged, so 7 throws UAFException(7).
	 */
	private static void throwStatusError(int statusCode) throws UAFException
	{
		if(statusCode==1)
			throw new UAFException(255);
		else if(statusCode==2)
			throw new UAFException(1);
		else if(statusCode==3)
			throw new UAFException(999);
		else
			throw new UAFException(statusCode);
	}
	
	// 인증정보에 대한 응답 메시지를 처리한다.
	public static void receiveAuthenticateOut(Activity act, String messageString) throws UAFException {
		KicaLogger.log("KICA_Client", "receiveAuthenticateOut = " + messageString);
		ASMResponse responseObj = new ASMResponse("AuthenticateOut");
		responseObj.fromJSON(messageString);
		short statusCode = responseObj.getStatusCode();

		// 상태 코드 확인 전에 extension 값 먼저 처리
		handleExtraData(responseObj.getExts());
		
		if (statusCode != 0)
			throwStatusError(statusCode);
		
		AuthenticateOut output = (AuthenticateOut)responseObj.getResponseData();
		// A new assertion is built for each successful reply and kept until the batch completes.
		AuthenticatorSignAssertion assertion = new AuthenticatorSignAssertion();
		assertion.setAssertionScheme(output.getAssertionScheme());
		assertion.setAssertion(output.getAssertion());
		// get extensions from ASM response
		Extension[] exts = responseObj.getExts();
		Extension[] retExts = null;
		if(exts!=null){
			ArrayList<Extension> list    = null; 
			ArrayList<Extension> retList = null;
			
			retList = new ArrayList<Extension>();
			list = new ArrayList<Extension>();
			
			// Extensions are sorted by id, ignoring case. ID_KFIDO_SIGNED_DATA goes into the
			// assertion, as an empty Extension unless RPCommonUtil.isUSEExtenstionField is set.
			// The two RP-facing signed-data ids go to the additional data returned to the caller,
			// and any other id is dropped. An extension whose id is null throws
			// NullPointerException here.
			for(Extension ext : exts){
				if(ext.getId().equalsIgnoreCase("ID_KFIDO_SIGNED_DATA")){
					if(RPCommonUtil.isUSEExtenstionField){
						KicaLogger.log("KICA_Client", ">> Set KFIDO Signed Data for sending to Server in Assertions");
					} else {
						// -- assertion 에는...data를 넣지 않는다. 
						ext = new Extension();
					}
					list.add(ext);
				} else if(ext.getId().equalsIgnoreCase("ID_KFIDO_RP_SIGNED_DATA")){
					KicaLogger.log("KICA_Client", ">> Set KFIDO Signed Data for sending to RPClient in AdditionalData");
					retList.add(ext);
				} else if (ext.getId().equalsIgnoreCase("ID_KFIDO_KICA_SIGNED_DATA_LIST")){
					KicaLogger.log("KICA_Client", ">> Set KFIDO Signed Data List for sending to RPClient in AdditionalData");
					retList.add(ext);
				}
			}
			
			if (list.size()>0){
				Extension[] ret = new Extension[list.size()];
				for(int i=0;i<list.size();i++){
					ret[i] = list.get(i);
				}
				assertion.setExtensions(ret);
			}
			
			if (retList.size()>0){
				retExts = new Extension[retList.size()];
				for(int i=0;i<retList.size();i++){
					retExts[i] = retList.get(i);
				}
			}
			// Returned extensions accumulate across every reply in the batch, not only this one.
			authRetExts.addAll(retList);
			
		}

		authAssertions.add(assertion);
		authRecvCount++;
		KicaLogger.log("KICA_Client", "authRecvCount " + authRecvCount);
		// ASM Response 갯수가 AuthenticateOut 전송 횟수와 같다면 나머지 작업을 진행한다.
		if (AsmRequestSender.getAuthSendCount() == authRecvCount) {
			AuthenticationResponse response = new AuthenticationResponse(1, 0);
			// The header and final challenge params come from the request that UafOperationHandler
			// kept, so the response answers that same request.
			response.setHeader(UafOperationHandler.getAuthRequest().getHeader());
			response.setFcParams(UafOperationHandler.getFinalChallengeParams());
			for(int i=0;i<authAssertions.size();i++)
				response.addAssertion(authAssertions.get(i));
			
			UAFMessage replyUAFMsg = new UAFMessage(); 
			String uafResponseStr = response.toJSON();
			
			replyUAFMsg.setUafProtocolMessage(uafResponseStr);
			KicaLogger.log("KICA_Client", "AuthenticateResponse : " + uafResponseStr);
			if(authRetExts.size()>0) replyUAFMsg.setAdditionalData(authRetExts.toArray(new Extension[authRetExts.size()]));

			UAFClient.ACCESS_FIDOClient_STATE = UAFClient.ACCESS_ACCEPTED_STATE;
			
			// 반환할 Intent 객체 생성.
			Intent i = new Intent();
		    i.putExtra("UAFIntentType", "UAF_OPERATION_RESULT");
		    i.putExtra("componentName", UAFClient.procAct.getComponentName().flattenToString());
		    i.putExtra("message", replyUAFMsg.toJSON());
		    i.putExtra("errorCode", (short) 0);
		    
		    // 송신 횟수, 수신 횟수 정보를 초기화한다.
		    AsmRequestSender.resetCounters();
		    reset();
		    // act is finished first; then the result is set on UAFClient.procAct and that activity
		    // is finished, so the Intent goes to whatever started procAct.
		    act.finish();
		    act.overridePendingTransition(0, 0);
		    KicaLogger.log("KICA_Client", "all received authAssertion..from ASM...");
		    UAFClient.procAct.setResult(Activity.RESULT_OK, i);
	        // Finishes the calling Activity
	        UAFClient.procAct.finish();
	        UAFClient.procAct.overridePendingTransition(0,0);
	        
		}
	}

	// ASM 정보에 대한 응답 메시지를 처리한다.
	public static void receiveGetInfoOut(int ASMIndex, String messageString) throws UAFException {
		
		KicaLogger.log("KICA_Client", "receiveGetInfoOut in===================================");
		  
		// ASMIndex carries an offset of 134217728, so 134217731 selects list element 3.
		AsmEntry asm = AsmManager.getAsmList().elementAt(ASMIndex-134217728);

		ASMResponse response = new ASMResponse("GetInfoOut");
		response.fromJSON(messageString);
		short status = response.getStatusCode();
		if (status != 0)
			throwStatusError(status);

		GetInfoOut goutput = (GetInfoOut)response.getResponseData();

		AuthenticatorInfo[] authenticators = goutput.getAuthenticators();

		// An empty or missing authenticator list throws UAFException(5) before currentAsmCount is
		// incremented, so that ASM is not counted.
		if (authenticators == null || authenticators.length == 0) {
			KicaLogger.log("KICA_Client", "Authenticators is required field");
			throw new UAFException(5);
		} else {
			asm.addAuthenticators(authenticators);
		}
		
		// Process extension info
		Extension[] exts = response.getExts();
		// Only ID_KFIDO_CERTIFICATE_INFO is used: its base64url data is decoded and stored as a
		// UTF-8 string. A decoding error is printed and ignored, and the ASM is still counted.
		if(exts!=null){
			try {
				for(Extension ext : exts){
					byte[] kExData;
					if(ext.getId().equalsIgnoreCase("ID_KFIDO_CERTIFICATE_INFO")){
						kExData = Base64URLHelper.decode(ext.getData());
						KicaLogger.log("KICA_Client", "receiveGetInfoOut kExData : " + new String(kExData, "UTF-8"));
						asm.setKData(new String(kExData, "UTF-8"));
					}
				}
			} catch(Exception e){
				e.printStackTrace();
			}
		}
		// 서비스 카운터 증가.
		AsmManager.currentAsmCount++;
		KicaLogger.log("KICA_Client", "receiveGetInfoOut end [currentASMCount] = " + AsmManager.currentAsmCount);
	}

	// 등록에 대한 응답 메시지를 처리한다.
	public static void receiveRegisterOut(Activity act, String messageString) throws UAFException {
		KicaLogger.log("KICA_Client", "receiveRegisterOut = " + messageString);
		ASMResponse responseObj = new ASMResponse("RegisterOut");
		responseObj.fromJSON(messageString);
		short statusCode = responseObj.getStatusCode();
		
		// 상태 코드 확인 전에 extension 값 먼저 처리
		handleExtraData(responseObj.getExts());
		
		if (statusCode != 0)
			throwStatusError(statusCode);

		RegisterOut output = (RegisterOut)responseObj.getResponseData();
		// The assertion scheme and assertion are copied from the RegisterOut data; the cast relies
		// on the status check above.
		AuthenticatorRegistrationAssertion assertion = new AuthenticatorRegistrationAssertion();
		assertion.setAssertionScheme(output.getAssertionScheme());
		assertion.setAssertion(output.getAssertion());

		// get extensions from ASM response
		Extension[] exts = responseObj.getExts();
		Extension[] retExts = null;
		if(exts!=null){
			ArrayList<Extension> list    = null; 
			ArrayList<Extension> retList = null;
			retList = new ArrayList<Extension>();
			list = new ArrayList<Extension>();
			
			// The same sorting as in receiveAuthenticateOut, applied to registration assertions
			// and regRetExts.
			for(Extension ext : exts){
				if(ext.getId().equalsIgnoreCase("ID_KFIDO_SIGNED_DATA")){
					if(RPCommonUtil.isUSEExtenstionField){
						KicaLogger.log("KICA_Client", ">> Set KFIDO Signed Data for sending to Server in Assertions");
					} else {
						// -- assertion 에는...data를 넣지 않는다. 
						ext = new Extension();
					}
					list.add(ext);
				} else if(ext.getId().equalsIgnoreCase("ID_KFIDO_RP_SIGNED_DATA")){
					KicaLogger.log("KICA_Client", ">> Set KFIDO Signed Data for sending to RPClient in AdditionalData");
					retList.add(ext);
				} else if (ext.getId().equalsIgnoreCase("ID_KFIDO_KICA_SIGNED_DATA_LIST")){
					KicaLogger.log("KICA_Client", ">> Set KFIDO Signed Data List for sending to RPClient in AdditionalData");
					retList.add(ext);
				}
			}
			
			if (list.size()>0){
				Extension[] ret = new Extension[list.size()];
				for(int i=0;i<list.size();i++){
					ret[i] = list.get(i);
				}
				assertion.setExtensions(ret);
			}
			
			if (retList.size()>0){
				retExts = new Extension[retList.size()];
				for(int i=0;i<retList.size();i++){
					retExts[i] = retList.get(i);
				}
			}
			regRetExts.addAll(retList);
		}

		regAssertions.add(assertion);
		regRecvCount++;
		// ASM에 recv 횟수가 Register 횟수와 같은지 확인
		KicaLogger.log("KICA_Client", "ASMRequester.getRegSendCount()" + AsmRequestSender.getRegisterSendCount());
		KicaLogger.log("KICA_Client", "regRecvCount " + regRecvCount);
		// Completion mirrors the authenticate path: once regRecvCount equals the register send
		// count, all stored assertions go into one RegistrationResponse.
		if (AsmRequestSender.getRegisterSendCount() == regRecvCount) {			
			RegistrationResponse response = new RegistrationResponse(1, 0);
			// Header
			response.setHeader(UafOperationHandler.getRegisterRequest().getHeader());
			// fcParams
			response.setFCParams(UafOperationHandler.getFinalChallengeParams());
			// regAssertions
			for(int i=0;i<regAssertions.size();i++)
				response.addAssertion(regAssertions.get(i));

			UAFMessage replyUAFMsg = new UAFMessage(); 
			String uafResponseStr = response.toJSON();
			replyUAFMsg.setUafProtocolMessage(uafResponseStr);
			KicaLogger.log("KICA_Client", "RegistrationResponse : " + uafResponseStr);
			// Additional data is attached only when the batch gathered at least one RP-facing
			// extension.
			if(regRetExts.size()>0) replyUAFMsg.setAdditionalData(regRetExts.toArray(new Extension[regRetExts.size()]));

			UAFClient.ACCESS_FIDOClient_STATE = UAFClient.ACCESS_ACCEPTED_STATE;
			// 반환할 Intent 객체 생성.
			Intent i = new Intent();
		    i.putExtra("UAFIntentType", "UAF_OPERATION_RESULT");
		    i.putExtra("componentName", UAFClient.procAct.getComponentName().flattenToString());
		    i.putExtra("message", replyUAFMsg.toJSON());
		    i.putExtra("errorCode", (short) 0);
		    
		    // 송신 횟수, 수신 횟수 정보를 초기화한다.
		    AsmRequestSender.resetCounters();
		    reset();
		    act.finish();
		    act.overridePendingTransition(0, 0);
	        KicaLogger.log("KICA_Client", "all received regAssertions.. from ASM...");
	        UAFClient.procAct.setResult(Activity.RESULT_OK, i);
	        // Finishes the calling Activity
	        UAFClient.procAct.finish();
	        UAFClient.procAct.overridePendingTransition(0,0);
	        
		}
		
	}
	
	/**
	 * Looks for ID_KFIDO_EXTRA_DATA entries and logs each match; the data it reads is not stored,
	 * and any exception during the scan is caught so that the status check that follows still
	 * runs.
	 */
	private static void handleExtraData(Extension[] exts){
		if(exts!=null){
			try {
				for(Extension ext : exts){
					if(ext.getId().equalsIgnoreCase("ID_KFIDO_EXTRA_DATA")){
						KicaLogger.log("KICA_Client", ">> Set KFIDO EXTRA DATA >>");
						ext.getData();
					}
				}
			} catch(Exception e){
				
			}
		}
	}
	
}
