/*
 * Holds the state of one FIDO deregistration and the steps that drive it. DISCOVER and the UAF
 * result handling each produce a FIDOResult, and on success the result handling stores the user
 * name. That name and the params table become a Dereg request JSON. The server reply arrives in
 * DeregCallbackImpl, which calls runOperationWithCert with the server certificate and stores the
 * outcome in result. Errors there trigger runTask(5, null), which hands the op code to a new
 * DeregistrationTask.
 */
package com.ellazo.android.kfido.client;

import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;

import com.ellazo.android.fido.uaf.application.GetUAFRequest;
import com.ellazo.android.fido.uaf.protocol.ChannelBinding;
import com.ellazo.android.kfido.rp.api.FIDOResult;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.security.cert.X509Certificate;

public class FidoDeregSession implements ClientOperation {
    
	Context				context = null;
	
	// 수행하고자 하는 Operation.
	int                   mode = 1002;
	
	// rp context 를 담은 해시테이블.
	Hashtable<String,String> params = null;
	
	// 등록해제 요청 데이터를 받아올 URL
	String                 requestUrl   = null;
	
	// uaf 작업을 보조하는 Bridge class.
	UafResultHandler      uafBridge = null; 
	
	String                userName = null;
	Intent                resultIntent = null;
	
	boolean               finished
	                      = false;
	/**
	 * Written by DeregCallbackImpl after each server callback; a nonzero error code here makes
	 * that callback run task 5.
	 */
	FIDOResult            result
	                      = null;
	
	// 작업의 수행 여부
	boolean              running = true;
	
	// server 로부터의 응답 및 로컬 작업을 수행하기 위한 callback object
	DeregCallback         callback = new DeregCallbackImpl(this); 
	
	public FidoDeregSession(Context context, 
			                int mode,
			                Hashtable<String,String> params,
			                String requestUrl,
			                int connectTimeout,
			                int readTimeout){
		this.context = context;
		this.mode    = mode;
		
		this.requestUrl    = requestUrl;
		this.params  = params; 
		
		this.uafBridge   = new UafResultHandler(this.mode);
		
		// The timeouts go to HttpRequester through a static call rather than being stored in this
		// session.
		HttpRequester.setTimeouts(connectTimeout, readTimeout);		
	}
	
	public static int getIdRes(Context ctx, String refName){
		return getResourceId(ctx, "id/" + refName);
	}
	public static int getLayoutRes(Context ctx, String refName){
		return getResourceId(ctx, "layout/" + refName);
	}
	
	public static int getDrawableRes(Context ctx, String refName){
		return getResourceId(ctx, "drawable/" + refName);
	}
	
	/**
	 * Resolves names such as "layout/main" in the app's own package; getIdentifier returns 0 when
	 * no such resource exists.
	 */
	private static int getResourceId(Context ctx, String refName){
		return ctx.getResources().
				getIdentifier(refName, null, ctx.getPackageName());
	}
	
	// 등록 해제 요청 메시지를 생성한다.
	static String buildDeregRequest(FidoDeregSession session) {
		GetUAFRequest request = new GetUAFRequest();
		// These puts change the caller's params table, so the entries remain for later calls.
		// userName must already be set by handleUafResult, because Hashtable rejects a null value
		// with NullPointerException.
		session.params.put("version", "1.0.0");
		session.params.put("userId", session.userName);
		String rpContext = buildRpContext(session.params);
		request.setOp("Dereg");
		request.setContext(rpContext);
		return request.toJSON();
	}
	
	static Intent clearResultIntent(FidoDeregSession session, Intent intent) {
		session.resultIntent = null;
		return null;
	}
	
	// 등록 해제 모드에서만 DISCOVER 작업을 수행한다.
	static FIDOResult runDiscover(FidoDeregSession session) {
		FIDOResult result;
		if (session.mode != 1002) {
			result = null;
		} else {
			ProgressDialogHelper.dismiss();
			// A fresh UafResultHandler is built here instead of reusing uafBridge. Error code 0
			// maps to a success result; any other code carries the ErrorMessage from the bundle.
			BaseBundle bundle = new UafResultHandler(session.mode).sendRequest(session.context, "DISCOVER", 193, 2);
			int errCode = bundle.getInt("ErrorCode");
			result = errCode == 0 ? new FIDOResult(0, "성공") : new FIDOResult(errCode, bundle.getString("ErrorMessage"));
		}
		return result;
	}
	
	// UAF 작업 결과 Intent 를 처리하고, 성공 시 사용자 이름을 저장한다.
	static FIDOResult handleUafResult(FidoDeregSession session, Intent intent) {
		BaseBundle bundle = session.uafBridge.handleOperationResult(session.context, intent);
		int errCode = bundle.getInt("ErrorCode");
		FIDOResult result;
		if (errCode != 0) {
			result = new FIDOResult(errCode, bundle.getString("ErrorMessage"));
		} else {
			result = new FIDOResult(errCode, "SUCCESS");
			session.userName = bundle.getString("userName");
			KicaLogger.log("KICA_Client", "Dereg Task: " + session.userName);
		}
		return result;
	}
	
	static FIDOResult runDeregOperation(FidoDeregSession session, X509Certificate svrCert, String reply, int mode) {
		return session.runOperationWithCert(svrCert, reply, 194);
	}
	
	final FIDOResult runOperationWithCert(X509Certificate svrCert, 
			                              String reply, int mode) {				
		
		// Code 1001 marks a missing certificate, and 1002 marks one whose encoding or
		// channel-binding serialization fails.
		if (svrCert == null) return new FIDOResult(
				1001, 
				"TLS 인증서가 올바르지 않습니다.");
		
		ChannelBinding cBinding = new ChannelBinding();
		
		String cBindingString = null;
		try {
			
			cBinding.setTLSServerCertificate(svrCert.getEncoded()); 
			cBindingString = cBinding.toJSON();
		} catch (Exception e) {
			e.printStackTrace();
			return new FIDOResult(
					
				1002, 
				"TLS 인증서가 올바르지 않습니다.("+e.getMessage()+")");	
		}
		
		
		// The deviceId entry is passed in the access-token position of handleReturnUafRequest,
		// with authDivision passed next to it; either one is null when it is absent from params.
		String accessToken = 
				params.get("deviceId");
		
		String authDiv = 
				params.get("authDivision");
			
		
		// UAF Operation 을 수행하는 Client Activity 를 수행한다.		
		BaseBundle returnBundle = 
			this.uafBridge.handleReturnUafRequest(
					this.context, reply, cBindingString, 
					mode, "UAF_OPERATION", null, accessToken, authDiv);
		
		// UAF operation 의 결과코드 확인
		int errCode = returnBundle.getInt("ErrorCode");
		
        if(errCode == 0){
            return new FIDOResult(0,"성공");	
        } else {
        	return new FIDOResult(errCode, 
        			returnBundle.getString("ErrorMessage"));
        }
	}
	
	/**
	 * Serializes the table as a JSON object whose rpContext value is itself an escaped JSON
	 * string; for {a=1} the result is {"rpContext":"{\"a\":\"1\"}"}. Key order follows Hashtable
	 * enumeration, which is unspecified. An empty table would make the trailing-comma delete throw
	 * StringIndexOutOfBoundsException; buildDeregRequest adds two entries before calling here.
	 */
	private static String buildRpContext(Hashtable<String,String> ht){
		
		final String SINGLEQUOTE = "\\\"";
		final String SINGLECOLON = ":";
		final String SINGLECOMMA = ",";
		
		int htSize = ht.size();
		
		Enumeration<String> keys = ht.keys();
		String[] key = new String[htSize];
		
		int ii=0;
		while(keys.hasMoreElements()){
			key[ii] = keys.nextElement();
			ii++;
		}
		
		String[] value = new String[htSize];
		StringBuffer rpContext = new StringBuffer();
		
		for(ii=0; ii < htSize; ii++){
			value[ii] = ht.get(key[ii]);
			rpContext.append(SINGLEQUOTE+key[ii]+SINGLEQUOTE + SINGLECOLON + SINGLEQUOTE+value[ii]+SINGLEQUOTE + SINGLECOMMA);
		}
		
		// remove last single comma[,]
		rpContext.delete(rpContext.length()-1, rpContext.length());
		
		// add json format.
		rpContext.insert(0, "{\"rpContext\":\"{" );
		rpContext.insert(rpContext.length(), "}\"}");
		
		return rpContext.toString();
	}
	
	public final void stop() {
		this.running = false;
	}

	/**
	 * Each call starts a new DeregistrationTask with the op code and bundle; DeregCallbackImpl
	 * uses op code 5 after a failed step.
	 */
	public final void runTask(final int op_code, Bundle contents) {
		new DeregistrationTask(this, (byte) 0)
		.execute(op_code, contents);
	}
	
	public final void setIntent(Intent intent) {
		this.resultIntent = intent;
	}
	
	static boolean markFinished(FidoDeregSession session, boolean finished) {
		session.finished = true;
		return true;
	}
}
