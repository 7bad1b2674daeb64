/*
 * Runs the client side of UAF discovery, policy checks, and registration, authentication and
 * deregistration requests for UAFClient, keeping the request in progress in static fields.
 * operateRequest validates the message and resolves its app id through FacetIdResolver. It then
 * calls inOperation directly, or, for an id containing "https", first fetches that url through
 * HttpFetcher, with a new instance as callback whose onSuccess passes the body on as trusted
 * facets. inOperation stores the selected authenticators, final challenge and parsed request in
 * the statics and opens ASMListActivity; the static getters expose that state. processResponse
 * later routes ASM replies by request-code bit to KfidoResponseHandler, and clearState resets the
 * statics alongside AsmManager.clear on failure exits.
 */
package com.ellazo.android.kfido.client.uafprocess;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.ellazo.android.fido.uaf.application.Authenticator;
import com.ellazo.android.fido.uaf.application.DiscoveryData;
import com.ellazo.android.fido.uaf.application.UAFMessage;
import com.ellazo.android.fido.uaf.exception.InvalidException;
import com.ellazo.android.fido.uaf.exception.UAFException;
import com.ellazo.android.fido.uaf.processor.AuthReq;
import com.ellazo.android.fido.uaf.processor.DeregReq;
import com.ellazo.android.fido.uaf.processor.RegReq;
import com.ellazo.android.fido.uaf.protocol.AuthenticationRequest;
import com.ellazo.android.fido.uaf.protocol.AuthenticatorInfo;
import com.ellazo.android.fido.uaf.protocol.DeregisterAuthenticator;
import com.ellazo.android.fido.uaf.protocol.RegistrationRequest;
import com.ellazo.android.fido.uaf.protocol.Version;
import com.ellazo.android.kfido.client.AsmManager;
import com.ellazo.android.kfido.client.AsmRequestSender;
import com.ellazo.android.kfido.client.FetchCallback;
import com.ellazo.android.kfido.client.HttpFetcher;
import com.ellazo.android.kfido.client.KfidoResponseHandler;
import com.ellazo.android.kfido.client.KicaLogger;
import com.ellazo.android.kfido.client.asmui.ASMListActivity;

import java.io.UnsupportedEncodingException;

public class UafOperationHandler implements FetchCallback {
    // member variables
    private String operation = null;
    /**
     * These instance fields carry one request across the asynchronous fetch from operateRequest to
     * onSuccess; only the fetch callback instance uses them.
     */
    private String protocolMessage = null;
    private String channelBinding = null;
    private String exclusiveData = null;

    /**
     * The activity the callback sets its result on and finishes in onSuccess and onError.
     */
    private Activity activity = null;

    // static variables
    private static RegistrationRequest registerRequest = null;
    /**
     * One request at a time: inOperation overwrites these statics and clearState sets them back to
     * null.
     */
    private static AuthenticationRequest authRequest = null;
    private static String finalChallenge = null;

    private static AuthenticatorInfo[][] selectedAuthenticators = null;

    // Constructor
    private UafOperationHandler(final Activity activity, final String operation,
            final String protocolMessage, final String channelBinding, final String kExclusiveData) {
        this.activity = activity;
        this.operation = operation;
        this.protocolMessage = protocolMessage;
        this.channelBinding = channelBinding;
        // Only operateRequest creates instances, and only for an app id that needs an HTTPS fetch.
        exclusiveData = kExclusiveData;
    }

    /**
     * Reports the client vendor, version 1.0 as both the client version and the only supported UAF
     * version, and the authenticators known to AsmManager. It then finishes with RESULT_OK and
     * errorCode 0.
     */
    public static void doDiscovery(final Activity activity) {
        KicaLogger.d("KICA_Client", "doDiscovery in");
    	
        Version[] versions = new Version[1];
        // This empty Version is overwritten below by the 1.0 version before the array is stored.
        versions[0] = new Version();
        
		Version version = new Version();
		version.setMajor(Short.parseShort("1"));
		version.setMinor(Short.parseShort("0"));
		
        DiscoveryData discoveryData =  new DiscoveryData();

        discoveryData.setClientVendor("KICA");
        discoveryData.setClientVersion(version);
        versions[0] = version;
        discoveryData.setSupportedUAFVersions(versions);
		// toAuthenticators returns null when AsmManager returns null, so the discovery data then
		// carries no authenticator list.
		discoveryData.setAvailableAuthenticators(toAuthenticators(AsmManager
				.collectAuthenticatorInfos()));

        UAFClient.ACCESS_FIDOClient_STATE = UAFClient.ACCESS_ACCEPTED_STATE;

        Intent protocolMsgIntent = new Intent();
        KicaLogger.d("KICA_Client", "intent = " + protocolMsgIntent.toString());
        protocolMsgIntent.putExtra("UAFIntentType", "DISCOVER_RESULT");
        protocolMsgIntent.putExtra("componentName", activity.getComponentName().flattenToString());
        KicaLogger.d("KICA_Client","commoponentName = " + activity.getComponentName().flattenToString());

        protocolMsgIntent.putExtra("discoveryData", discoveryData.toJSON());
        KicaLogger.d("KICA_Client","UAFDiscoveryData = " + discoveryData.toJSON());

        protocolMsgIntent.putExtra("errorCode", (short) 0);

        String kExclusiveData = AsmManager.getKData();
        // Exclusive data is added only when AsmManager holds some; otherwise the extra is left
        // out.
        if(kExclusiveData != null) {
        	KicaLogger.d("KICA_Client","doDiscovery KExclusiveData = " + kExclusiveData);
            protocolMsgIntent.putExtra("kexclusiveData", kExclusiveData);
        }
        
        KicaLogger.d("KICA_Client", "setResult");
        activity.setResult(Activity.RESULT_OK, protocolMsgIntent);
        KicaLogger.d("KICA_Client", "finish");
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }

    public static RegistrationRequest getRegisterRequest() {
        return registerRequest;
    }

    public static AuthenticationRequest getAuthRequest() {
        return authRequest;
    }

    public static String getFinalChallengeParams() {
        return finalChallenge;
    }

    /**
     * Leaves AsmManager alone; the callers shown pair this with AsmManager.clear.
     */
    public static void clearState() {
        KicaLogger.d("KICA_Client", "clear called...");
        registerRequest = null;
        authRequest = null;
        finalChallenge = null;

        selectedAuthenticators = null;
    }

    /**
     * Bits are tested from the highest down and the first match wins. For example, code 0x6000 has
     * both 0x4000 and 0x2000 set and is handled as a registration reply. The data must carry
     * extras, and a missing "message" gives status 255.
     */
    public static void processResponse(final Activity activity, final int requestCode,
            final Intent data) throws UAFException {
        KicaLogger.d("KICA_Client", "ProcessResponse call..RequestCode = "
                + Integer.toHexString(requestCode));

        String asmMsg = data.getExtras().getString("message");
        
        if (asmMsg == null) {
            KicaLogger.d("KICA_Client", "message from asm is null..");
            throw new UAFException(255);
        }
        KicaLogger.d("KICA_Client", "asmMsg = " + asmMsg);
        // the request code carries one flag bit per kind of ASM request
        if ((requestCode & 0x8000000) == 0x8000000) {
            KfidoResponseHandler.receiveGetInfoOut(requestCode, asmMsg);
            // A GetInfo reply immediately triggers a GetRegistrations request, chaining the two
            // ASM calls.
            AsmRequestSender.sendGetRegistrationsToASM(activity);

        } else if ((requestCode & 0x8000) == 0x8000) {
            KfidoResponseHandler.receiveGetRegistrationsOut(requestCode, asmMsg);

        } else if ((requestCode & 0x4000) == 0x4000) {
            KfidoResponseHandler.receiveRegisterOut(activity, asmMsg);

        } else if ((requestCode & 0x2000) == 0x2000) {
            KfidoResponseHandler.receiveAuthenticateOut(activity, asmMsg);

        } else if ((requestCode & 0x1000) == 0x1000) {
            KfidoResponseHandler.receiveDeregistrationOut(activity, asmMsg);

        } else {
            KicaLogger.d("KICA_Client", "requestcode mismatch..");
            throw new UAFException(255);
        }

    }

    @Override
    public void onError(String error) {
        KicaLogger.d("KICA_Client", "Network Error : " + error);

        AsmManager.clear();
        UafOperationHandler.clearState();

        UAFClient.ACCESS_FIDOClient_STATE = UAFClient.ACCESS_ACCEPTED_STATE;
        Intent intent = new Intent();
        intent.putExtra("UAFIntentType", "UAF_OPERATION_RESULT");
        intent.putExtra("componentName", activity.getComponentName().flattenToString());
        intent.putExtra("errorCode", (short) 4001);
        activity.setResult(Activity.RESULT_CANCELED, intent);

        activity.finish();
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Sends one deregister request per returned entry, all using the message's app id. A null list
     * gives status 6, and an empty array sends nothing and sets no result.
     */
    private static void deregisterAuthenticators(final Activity activity, final String uafMsg)
            throws UAFException, InvalidException {
        DeregReq req = new DeregReq();
        req.parseMessage(uafMsg);

        DeregisterAuthenticator[] authenticators = req.process();

        if (authenticators == null) {
            throw new UAFException(6);
        }

        for (DeregisterAuthenticator authenticator : authenticators) {
            AsmRequestSender.sendDeregisterInToASM(activity, req.getAppID(),
                    authenticator.getAAID(), authenticator.getKeyID());
        }
    }

    /**
     * Checks whether any local authenticator could serve the message without starting it.
     * Validation failures are reported as 6 whatever their own code, a mismatched app id fails in
     * resolveAppId with 7, and no matching authenticator gives 5. On success it clears state and
     * returns CHECK_POLICY_RESULT with code 0.
     */
    public static void checkPolicy(final Activity activity, final String uafMsg, final String origin)
            throws UAFException, Exception {
        KicaLogger.d("KICA_Client", "checkPolicy in");

        UAFMessage uafMessage = UAFMessage.fromJSON(uafMsg);

        try {
            uafMessage.checkValidation();
        } catch (UAFException e) {
            throw new UAFException(6);
        }

        String type = uafMessage.getOperation();
        if (type == null) {
            throw new UAFException(6);
        }
        KicaLogger.d("KICA_Client","fido operation = " + type);

        String protocolMsg = uafMessage.getUafProtocolMessage();

        KicaLogger.d("KICA_Client", "Protocol Msg = " + protocolMsg);

        String appId = uafMessage.getAppID();
        KicaLogger.d("KICA_Client","appid = " + appId);
        String resolvedAppId = FacetIdResolver.resolveAppId(activity, appId);
        String callerFacetId = FacetIdResolver.getFacetId(activity);

        // Matching is a case-sensitive substring test, so "Dereg" contains no "Reg" or "Auth" and
        // falls through to status 6 here.
        if (type.indexOf("Reg") != -1) {
            AsmManager.collectAuthenticatorInfos();
            RegReq req = new RegReq();
            req.parseMessage(protocolMsg);
            req.setAuthenticatorInfos(AsmManager
                    .collectAuthenticatorInfos());
            // Processing uses the caller's facet id and no channel binding, and only whether the
            // result is empty matters.
            AuthenticatorInfo[][] aiis = req.process(callerFacetId, null);

            if (aiis == null || aiis.length == 0) {
                throw new UAFException(5);
            }

        } else if (type.indexOf("Auth") != -1) {

            AuthReq req = new AuthReq();
            req.parseMessage(protocolMsg);
            req.setAuthenticatorInfos(AsmManager
                    .getAuthenticatorInfosForAppId(resolvedAppId));
            AuthenticatorInfo[][] aiis = req.process(callerFacetId, null);

            if (aiis == null || aiis.length == 0) {
                throw new UAFException(5);
            }

        } else {
            KicaLogger.d("KICA_Client", "type is mismatch.. type : [" + type + "]");
            throw new UAFException(6);
        }
        
        AsmManager.clear();
        UafOperationHandler.clearState();
        
        UAFClient.ACCESS_FIDOClient_STATE = UAFClient.ACCESS_ACCEPTED_STATE;
        Intent intent = new Intent();
        intent.putExtra("UAFIntentType", "CHECK_POLICY_RESULT");
        intent.putExtra("componentName", activity.getComponentName().flattenToString());
        intent.putExtra("errorCode", (short) 0);
        activity.setResult(Activity.RESULT_OK, intent);
        
        activity.finish();
        activity.overridePendingTransition(0, 0);

    }

    /**
     * Unlike the other failures, a validation failure here sets its own result with status 6 and
     * returns instead of throwing. It also leaves ACCESS_FIDOClient_STATE untouched.
     */
    public static void operateRequest(Activity activity, String uafMsg, String channelBinding,
            String origin, String kExculsiveData) throws UAFException, Exception {
        KicaLogger.d("KICA_Client", "operateRequest in");
        Log.e("KFIDO", "uafMsg : " + uafMsg);

        UAFMessage uafMessage = UAFMessage.fromJSON(uafMsg);

        try {
            uafMessage.checkValidation();
        } catch (UAFException e) {
            e.printStackTrace();
            
            AsmManager.clear();
            UafOperationHandler.clearState();
            
            Intent intent = new Intent();
            intent.putExtra("UAFIntentType", "UAF_OPERATION_RESULT");
            intent.putExtra("componentName", activity.getComponentName().flattenToString());
            intent.putExtra("errorCode", (short) 6);
            activity.setResult(Activity.RESULT_CANCELED, intent);
            activity.finish();
            activity.overridePendingTransition(0, 0);
            return;
        }

        String type = uafMessage.getOperation();
        if (type == null) {
            throw new UAFException(6);
        }
        KicaLogger.d("KICA_Client", "fido operation type = " + type);

        String protocolMsg = uafMessage.getUafProtocolMessage();

        String appId = uafMessage.getAppID();
        KicaLogger.d("KICA_Client","appid = " + appId);
        String resolvedAppId = FacetIdResolver.resolveAppId(activity, appId);
        // "https" anywhere in the resolved id selects the fetch path. The fetch is asynchronous,
        // so this method returns before the operation runs and the activity stays open until
        // onSuccess or onError.
        boolean httpAppId = resolvedAppId.contains("https");
        KicaLogger.d("KICA_Client", "before inOperation...");
		if (!httpAppId) {
			inOperation(activity, type, protocolMsg, channelBinding, resolvedAppId, null, kExculsiveData);
		} else {
			HttpFetcher.fetchAsync(resolvedAppId, new UafOperationHandler(activity, type, protocolMsg,
					channelBinding, kExculsiveData));
        }
    }

    /**
     * responseBody is non-null only when called from onSuccess, where it is applied as trusted
     * facets before processing.
     */
    private static void inOperation(Activity activity, String type, String protocolMsg,
            String channelBinding, String resolvedAppId, String responseBody,
            String kExculsiveData) throws UAFException, UnsupportedEncodingException,
            InvalidException {
        KicaLogger.d("KICA_Client", "inOperation in... type is " + type);
        if (type.indexOf("Reg") != -1) {// start Registration Operation
			KicaLogger.d("KICA_Client", "Reg");
            KicaLogger.d("KICA_Client", "inRegistration in");
            KicaLogger.d("KICA_Client", "facetId : " + resolvedAppId);
            KicaLogger.d("KICA_Client", "uafMsg : " + protocolMsg);
            if (kExculsiveData != null) {
                KicaLogger.d("KICA_Client", "kExclusiveData : " + kExculsiveData);
            }
            // Registration may use any authenticator AsmManager reports, not only those already
            // registered for the app id.
            AsmManager.collectAuthenticatorInfos();
            RegReq req = new RegReq();
            req.parseMessage(protocolMsg);
            req.setAuthenticatorInfos(AsmManager.collectAuthenticatorInfos());
			if (responseBody != null)
				req.setTrustedFacets(responseBody);
            
            // The selection is stored before the empty check, so on failure it stays set until the
            // caller's failure path runs clearState.
            selectedAuthenticators = req.process(resolvedAppId, channelBinding);

            if (selectedAuthenticators != null) {
				KicaLogger.d("KICA_Client",
						"selected.length = " + selectedAuthenticators.length);
			}

            // The final challenge is kept even when no authenticator was selected.
            finalChallenge = req.getFinalChallengeParams();
            KicaLogger.d("KICA_Client", "finalChallenge : " + finalChallenge);
            
            if (selectedAuthenticators == null || selectedAuthenticators.length == 0) {
                throw new UAFException(5);
            }
            // Set only after a non-empty selection; ASMListActivity receives just the operation,
            // app id and exclusive data, and the request itself stays readable through the static
            // getters.
            registerRequest = req.getRegisterRequest();
            
            Intent intent = new Intent(activity.getApplicationContext(), ASMListActivity.class);
            intent.putExtra("uiUAFType", req.getOperation());
            intent.putExtra("uiUAFAppID", req.getAppID());
            if (kExculsiveData != null) {
                intent.putExtra("uiUAFKExclu", kExculsiveData);
            }
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
            KicaLogger.d("KICA_Client", "inRegistration send intent...");
        }
        else if (type.indexOf("Auth") != -1) // Authentication operation
        {
			KicaLogger.d("KICA_Client", "Auth");
            AuthReq req = new AuthReq();
            req.parseMessage(protocolMsg);
            
            // Looked up by the app id inside the parsed request, not the resolved one; a null
            // result gives status 5 before processing.
            AuthenticatorInfo[] authenticatorInfos = AsmManager.getAuthenticatorInfosForAppId(req.getAppID());
            
            if(authenticatorInfos == null) {
            	KicaLogger.d("KICA_Client", "ASMManager.getAuthenticatorInfos(appid) is null");
            	throw new UAFException(5);
            }
            req.setAuthenticatorInfos(authenticatorInfos);
			if (responseBody != null)
				req.setTrustedFacets(responseBody);

            KicaLogger.d("KICA_Client", "before areq.process");
            KicaLogger.d("KICA_Client", "uafMsg : " + protocolMsg);
            
            selectedAuthenticators = req.process(resolvedAppId, channelBinding);
          
            finalChallenge = req.getFinalChallengeParams();
            if (selectedAuthenticators == null || selectedAuthenticators.length == 0) {
                throw new UAFException(5);
            }
            authRequest = req.getAuthReq();
            
            Intent intent = new Intent(activity.getApplicationContext(), ASMListActivity.class);
            intent.putExtra("uiUAFType", req.getOperation());
            intent.putExtra("uiUAFAppID", req.getAppID());
            if (kExculsiveData != null) {
                intent.putExtra("uiUAFKExclu", kExculsiveData);
            }
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
        }
		else if (type.indexOf("Dereg") != -1) // Deregistration operation
		{
            // Deregistration skips authenticator selection and the list screen and goes straight
            // to the ASM.
            deregisterAuthenticators(activity, protocolMsg);
        }
        else {
			KicaLogger.d("KICA_Client", "type is mismatch.. type : [" + type + "]");
            throw new UAFException(6);
        }
    }

    @Override
    public void onSuccess(String responseBody) {
        try {
            KicaLogger.d("KICA_Client", "ResponseBody is " + responseBody);
            inOperation(activity, operation, protocolMessage, channelBinding,
                    FacetIdResolver.getFacetId(activity), responseBody, exclusiveData);
        } catch (UAFException e) {
            AsmManager.clear();
            UafOperationHandler.clearState();

            e.printStackTrace();

            UAFClient.ACCESS_FIDOClient_STATE = UAFClient.ACCESS_ACCEPTED_STATE;

            Intent intent = new Intent();
            intent.putExtra("UAFIntentType", "UAF_OPERATION_RESULT");
            intent.putExtra("componentName", activity.getComponentName().flattenToString());
            intent.putExtra("errorCode", (short) e.getStatusCode());
            activity.setResult(Activity.RESULT_CANCELED, intent);

            activity.finish();
        } catch (Exception e) {
            AsmManager.clear();
            UafOperationHandler.clearState();

            e.printStackTrace();

            UAFClient.ACCESS_FIDOClient_STATE = UAFClient.ACCESS_ACCEPTED_STATE;
            Intent intent = new Intent();
            intent.putExtra("UAFIntentType", "UAF_OPERATION_RESULT");
            intent.putExtra("componentName", activity.getComponentName().flattenToString());
            intent.putExtra("errorCode", (short) 255);
            activity.setResult(Activity.RESULT_CANCELED, intent);

            activity.finish();
        }

        activity.overridePendingTransition(0, 0);
    }

    /**
     * Copies each info field by field into a new Authenticator in the same order, with the ASM
     * versions becoming the supported UAF versions. A null input gives null rather than an empty
     * array.
     */
    private static Authenticator[] toAuthenticators(AuthenticatorInfo[] aInfo) {
        Authenticator[] acs = null;
        
        if (aInfo != null) {
            acs = new Authenticator[aInfo.length];
            int count = 0;
            
            for (AuthenticatorInfo info : aInfo) {
                acs[count] = new Authenticator();
                acs[count].setTitle(info.getTitle());
                acs[count].setAaid(info.getAAID());
                acs[count].setDescription(info.getDescription());
                acs[count].setSupportedUAFVersions(info.getAsmVersions());
                acs[count].setAssertionScheme(info.getAssertionScheme());
                acs[count].setAuthenticationAlgorithm(info.getAuthenticationAlgorithm());
                acs[count].setAttestationTypes(info.getAttestationTypes());
                acs[count].setUserVerification(info.getUserVerification());
                acs[count].setKeyProtection(info.getKeyProtection());
                acs[count].setMatcherProtection(info.getMatcherProtection());
                acs[count].setAttachmentHint(info.getAttachmentHint());
                acs[count].setIsSecondFactorOnly(info.isSecondFactorOnly());
                acs[count].setTcDisplay(info.getTcDisplay());
                acs[count].setTcDisplayContentType(info.getTcDisplayContentType());
                acs[count].setTcDisplayPNGCharacteristics(info.getTcDisplayPNGCharacteristics());
                acs[count].setIcon(info.getIcon());
                acs[count].setSupportedExtensionIDs(info.getSupportedExtensionIDs());
                ++count;
            }
        }
        return acs;
    }

    public static AuthenticatorInfo[][] getSelectedAuthenticators() {
        return selectedAuthenticators;
    }
}
