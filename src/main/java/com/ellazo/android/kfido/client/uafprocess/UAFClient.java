/*
 * Activity that receives UAF client intents, dispatches them to UafOperationHandler and returns a
 * result intent to the caller. onCreate resets the shared ASM and handler state, enables the
 * client and initialises AsmManager. onResume then runs the request named by the "UAFIntentType"
 * extra, but only once AsmManager reports both its limits reached; it turns the client off first
 * so later resumes skip it. Results of activities started for a result from this activity arrive
 * in onActivityResult and go to UafOperationHandler.processResponse. Each failure path clears
 * AsmManager and handler state, sets ACCESS_FIDOClient_STATE to accepted, and finishes with
 * RESULT_CANCELED and a short "errorCode".
 */
package com.ellazo.android.kfido.client.uafprocess;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ellazo.android.fido.uaf.application.UAFMessage;
import com.ellazo.android.fido.uaf.exception.UAFException;
import com.ellazo.android.kfido.client.AsmManager;
import com.ellazo.android.kfido.client.FidoDeregSession;
import com.ellazo.android.kfido.client.KicaLogger;

public class UAFClient extends Activity {

	/**
	 * Static and written by UafOperationHandler as well; every assignment in these files sets it
	 * to ACCESS_ACCEPTED_STATE, the same value as its initializer.
	 */
	public static int ACCESS_FIDOClient_STATE = 0XA4;
	public final static int ACCESS_ACCEPTED_STATE = 0XA4;
	public final static int ACCESS_REJECTION_STATE = 0XA3;
	/**
	 * Gates onResume. onCreate sets it for a new request, and onResume clears it just before
	 * dispatching, so resuming the same activity again does not send the request twice.
	 */
	private static boolean clientEnabled = false;
	/**
	 * Holds the latest processing activity statically; onCreate sets it for every request type
	 * except completion status.
	 */
	public static Activity procAct = null;
	
	/**
	 * Filled in onResume from the raw extra, with any quotes kept, and echoed back in failure
	 * results from onResume and onActivityResult.
	 */
	private String uafIntentType = null;

	public static boolean isEnableClient() {
		KicaLogger.d("KICA_Client", "isEnableClient called client" + " : " + clientEnabled);
		return clientEnabled;
	}
	
	public static void turnOffClient() {
		clientEnabled = false;
		KicaLogger.d("KICA_Client", "turnOffClient called client" + " : " + clientEnabled );
	}
	
	public static void turnOnClient() {
		clientEnabled = true;
		KicaLogger.d("KICA_Client", "turnOnClient called client" + " : " + clientEnabled );
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		KicaLogger.d("KICA_Client", "onActivityResult in..." );
		KicaLogger.d("KICA_Client", "resultCode = "+resultCode );
		if (resultCode == Activity.RESULT_OK) {
			try {
				UafOperationHandler.processResponse(this, requestCode, data);
			} catch (UAFException e) {
				AsmManager.clear();
				UafOperationHandler.clearState();
				e.printStackTrace();

				ACCESS_FIDOClient_STATE = ACCESS_ACCEPTED_STATE;
				Intent intent = new Intent();
				intent.putExtra("UAFIntentType", uafIntentType);
				intent.putExtra("componentName",
						this.getComponentName().flattenToString());
				intent.putExtra("errorCode", (short) e.getStatusCode());
				this.setResult(Activity.RESULT_CANCELED, intent);
				finish();
				overridePendingTransition(0, 0);

			} catch (Exception e) {
				e.printStackTrace();

				AsmManager.clear();
				UafOperationHandler.clearState();

				ACCESS_FIDOClient_STATE = ACCESS_ACCEPTED_STATE;
				Intent intent = new Intent();
				intent.putExtra("UAFIntentType", uafIntentType);
				intent.putExtra("componentName",
						this.getComponentName().flattenToString());
				intent.putExtra("errorCode", (short) 255);
				this.setResult(Activity.RESULT_CANCELED, intent);
				finish();
				overridePendingTransition(0, 0);
			}
		} else {
			AsmManager.clear();
			UafOperationHandler.clearState();
			ACCESS_FIDOClient_STATE = ACCESS_ACCEPTED_STATE;
			Intent intent = new Intent();
			intent.putExtra("UAFIntentType", uafIntentType);
			intent.putExtra("componentName", this.getComponentName().flattenToString());
			// For a non-OK result, the caller's error code is forwarded when the data has extras.
			// getShort gives 0 if the key is absent, and 255 is used only when the data or its
			// extras are null.
			intent.putExtra("errorCode",
					(short) (data != null && data.getExtras() != null ? data.getExtras().getShort(
							"errorCode") : 255));
			this.setResult(Activity.RESULT_CANCELED, intent);
			finish();
			overridePendingTransition(0, 0);
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up by resource name at run time rather than through a generated
        // constant.
        setContentView (FidoDeregSession.getLayoutRes(this, "kica_fc_activity_main"));
        
        String uafType = null;

		try {
			// Quotes are stripped before comparing, so a type sent as "\"DISCOVER\"" still matches
			// DISCOVER. A missing extras bundle or type throws and lands in the catch below, which
			// returns status 255.
			uafType = getIntent().getExtras().getString("UAFIntentType").replace("\"", "");
			KicaLogger.d("KICA_Client", "ProcessRequestcall uafType : " + uafType);
			KicaLogger.d("KICA_Client", "UAFClient onCreate exclusiveData : " + getIntent().getExtras().getString("kexclusiveData"));

			// A completion status delivered as a new activity finishes at once, with no result set
			// and no change to the shared state.
			if(("UAF_OPERATION_COMPLETION_STATUS").equals(uafType)) {
				KicaLogger.d("KICA_Client", "FIDO Client OperationComplete");
				finish();
				overridePendingTransition(0, 0);
				return;
			} else {
				procAct = this;
				
				// Order matters: enable the client, drop any state left from an earlier request,
				// then initialise AsmManager with this activity before onResume dispatches.
				turnOnClient();
				
				AsmManager.clear();
	            UafOperationHandler.clearState();
				
				AsmManager.init(this);
				KicaLogger.d("KICA_Client", "FIDO Client onCreate");
			}
		} catch (Exception e) {	
			e.printStackTrace();

			AsmManager.clear();
			UafOperationHandler.clearState();

			ACCESS_FIDOClient_STATE = ACCESS_ACCEPTED_STATE;
			Intent intent = new Intent();
			// uafType can still be null here if reading the extra itself failed.
			intent.putExtra("UAFIntentType", uafType);
			intent.putExtra("componentName", this.getComponentName().flattenToString());
			intent.putExtra("errorCode", (short) 255);
			this.setResult(Activity.RESULT_CANCELED, intent);
			finish();
			overridePendingTransition(0, 0);
		}
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Unlike the dispatch value below, getStringExtra keeps any quotes, and this raw form is
        // what failure results echo back.
        uafIntentType = getIntent().getStringExtra("UAFIntentType");
        KicaLogger.d("KICA_Client", "FIDO Client onResume uafType : " + uafIntentType);
        
        try {   	
	        // A disabled client returns without a result. This covers every resume after the
	        // request has already been dispatched.
	        if (isEnableClient() == false) {    // when closed client, block request call.             
	    		KicaLogger.d("KICA_Client", "clientstate is UAFClientDisable");
	            return;
	        } else { 
	        	// If either limit check is false, the request is neither dispatched nor disabled,
	        	// so a later resume checks again.
	        	if(AsmManager.isAsmLimitReached() && AsmManager.isAppRegisterLimitReached()) {			
	        		// The client is turned off before dispatch, so resuming when an activity
	        		// started by the handler returns does not re-run the request.
	        		turnOffClient();
			
	        		KicaLogger.d("KICA_Client", "UAFClient onResume exclusiveData : " + getIntent().getExtras().getString("kexclusiveData"));
	        		KicaLogger.d("KICA_Client", "UAFProcessor.ProcessRequest(this, getIntent()) called");
	            
	        		Intent intent = getIntent();
	        		String uafType = null;
					uafType = intent.getExtras().getString("UAFIntentType")
							.replace("\"", "");
					
					KicaLogger.d("KICA_Client", "UAFRequest uafType : " + uafType);
					// DISCOVER and CHECK_POLICY set a result and finish inside the handler.
					// UAF_OPERATION hands off to the authenticator list screen, an HTTPS fetch or
					// deregistration requests, and finishes later.
					if (("DISCOVER").equals(uafType)) {
						UafOperationHandler.doDiscovery(this);
						
					} else if (("CHECK_POLICY").equals(uafType)) {
						UafOperationHandler.checkPolicy(this,
								intent.getExtras().getString("message"), intent
										.getExtras().getString("origin"));
						
					} else if (("UAF_OPERATION").equals(uafType)) {
						String uafMsg = intent.getExtras().getString("message");
						KicaLogger.d("KICA_Client", "uafmsg = " + uafMsg);
						
						String channel = intent.getExtras().getString(
								"channelBindings");
						KicaLogger.d("KICA_Client", "channel = " + channel);
						
						String origin = intent.getExtras().getString("origin");
						KicaLogger.d("KICA_Client", "origin = " + origin);
						
						String kExculsiveData = intent.getExtras().getString(
								"kexclusiveData");
						KicaLogger.d("KICA_Client", "ProcessRequest_kExclusiveData = "
								+ kExculsiveData);
						
						UafOperationHandler.operateRequest(this, uafMsg, channel,
								origin, kExculsiveData);
						
					} else if (("UAF_OPERATION_COMPLETION_STATUS").equals(uafType)) {
						String uafMsg = intent.getExtras().getString("message");
						KicaLogger.d("KICA_Client", "UAFMessage = " + uafMsg);
						
						// getShort returns 0 when "responseCode" is missing; the value is only
						// logged.
						Short statusCode = intent.getExtras().getShort("responseCode");
						KicaLogger.d("KICA_Client", "statusCode = " + statusCode);
						
						KicaLogger.d("KICA_Client", "doOperationCompletion in");
						KicaLogger.d("KICA_Client", "Response code is " + statusCode);

						ACCESS_FIDOClient_STATE = ACCESS_ACCEPTED_STATE;

						// A message is parsed and the activity closes only if it carries a
						// protocol message; a null protocol message gives status 6. Neither
						// finishing branch sets a result.
						if (uafMsg != null) {
							UAFMessage uafMessage = UAFMessage.fromJSON(uafMsg);
							String purt = uafMessage.getUafProtocolMessage();

							if (purt != null) {
								finish();
								overridePendingTransition(0, 0);
							} else {
								throw new UAFException(6);
							}
						} else {
							finish();
							overridePendingTransition(0, 0);
						}
					} else {
						KicaLogger.d("KICA_Client",
								"UAFIntentType is not match..");
						// Any other or missing type gives status 6.
						throw new UAFException(6);
					}
					
					
	            } else {
		            return;
	            }
	        }
        } catch (UAFException e) {
            // The exception's own status code is sent back, for example 5 when no authenticator
            // matched the request.
            e.printStackTrace();
            
        	AsmManager.clear();
            UafOperationHandler.clearState();
            
            ACCESS_FIDOClient_STATE = ACCESS_ACCEPTED_STATE;
	    	Intent intent = new Intent();
			intent.putExtra("UAFIntentType", uafIntentType);
			intent.putExtra("componentName", this.getComponentName().flattenToString());
			intent.putExtra("errorCode", (short) e.getStatusCode());
			this.setResult(Activity.RESULT_CANCELED, intent);
	    	finish();
			overridePendingTransition(0, 0);
			
        } catch (Exception e) {
            // Any other exception, such as a missing extras bundle, returns status 255.
            e.printStackTrace();
            
            AsmManager.clear();
            UafOperationHandler.clearState();
            
            ACCESS_FIDOClient_STATE = ACCESS_ACCEPTED_STATE;
			Intent intent = new Intent();
			intent.putExtra("UAFIntentType", uafIntentType);
			intent.putExtra("componentName", this.getComponentName().flattenToString());
			intent.putExtra("errorCode", (short) 255);
			this.setResult(Activity.RESULT_CANCELED, intent);
            finish();
			overridePendingTransition(0, 0);
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        
        KicaLogger.d("KICA_Client", "FIDO Client onStart");
    }
}
