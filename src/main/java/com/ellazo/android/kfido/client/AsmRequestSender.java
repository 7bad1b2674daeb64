/*
 * Builds UAF ASM requests as JSON and launches them at ASM activities through
 * startActivityForResult, for discovery (GetInfo), GetRegistrations, Register, Authenticate and
 * Deregister. Discovery records each launched ASM intent in AsmManager under its request code. The
 * later sends look an entry up in AsmManager and reuse that entry's stored intent, rewriting its
 * "message" extra before each launch. Register and authenticate read the pending request and final
 * challenge from UafOperationHandler, so those must be set before calling them. Each operation
 * adds its own request-code base to a static counter, and optional exclusive-data JSON can update
 * the shared static localOptionData that is then attached as an extension.
 */
package com.ellazo.android.kfido.client;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.ellazo.android.fido.uaf.auth.assertion.RegAssertion;
import com.ellazo.android.fido.uaf.exception.UAFException;
import com.ellazo.android.fido.uaf.protocol.AuthenticatorInfo;
import com.ellazo.android.fido.uaf.protocol.Extension;
import com.ellazo.android.fido.uaf.protocol.Transaction;
import com.ellazo.android.fido.uaf.protocol.Version;
import com.ellazo.android.fido.uaf.protocol.kfido.KCertificate;
import com.ellazo.android.fido.uaf.protocol.kfido.KExclusiveData;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;
import com.ellazo.android.kfido.client.asmobj.ASMRequest;
import com.ellazo.android.kfido.client.asmobj.AuthenticateIn;
import com.ellazo.android.kfido.client.asmobj.DeregisterIn;
import com.ellazo.android.kfido.client.asmobj.RegisterIn;
import com.ellazo.android.kfido.client.asmobj.Request;
import com.ellazo.android.kfido.client.uafprocess.UafOperationHandler;

import java.util.List;
import java.util.Vector;

public final class AsmRequestSender {
    /**
     * Count sends per operation since the last resetCounters; each one is added to its operation's
     * base, so successive register requests get codes 16384, 16385 and so on.
     */
    private static int registerSendCount;
    private static int authSendCount;
    private static int deregisterSendCount;
    
    /**
     * Private and initialised to true, so sendDiscoveryToASM takes its first branch and launches
     * only the bundled ASM activity.
     */
    private static boolean discoveryMode = true;
    /**
     * Decoded reqAuthExt bytes shared by the register and authenticate paths. If a later
     * exclusive-data JSON has no reqAuthExt, the value from an earlier call (or null) stays in
     * place and is still sent.
     */
    private static byte[] localOptionData;

    public static int getRegisterSendCount() {
        return registerSendCount;
    }

    public static int getAuthSendCount() {
        return authSendCount;
    }

    /**
     * Zeroes all three send counters, so the next register, auth or deregister request starts
     * again at its base code.
     */
    public static void resetCounters() {
        registerSendCount = 0;
        authSendCount = 0;
        deregisterSendCount = 0;
    }

    /**
     * Sends a GetInfo request and records each launched ASM in AsmManager. The activity's
     * launching intent must carry extras, because the KICADiscoverKey value is read from them in
     * both branches.
     */
    public static void sendDiscoveryToASM(final Activity activity) {
        if (discoveryMode) {
            KicaLogger.log("KICA_Client", "=== FC Discovery -> ASM ===");
            
            String packageName;
            
            Version asmVersion = new Version();
            asmVersion.setMajor((short) 1);
            asmVersion.setMinor((short) 0);

            ASMRequest asmReq = new ASMRequest(null);
            asmReq.setRequestType(Request.GetInfo);
            asmReq.setAsmVersion(asmVersion);

            // authMode selects the K-FIDO variant. Values 2 and 3 add the sign-certificate
            // selection extension, with the mode number itself as its data.
            int authMode = activity.getIntent().getExtras().getInt("KICADiscoverKey");

            String deviceId = activity.getIntent().getExtras().getString("deviceId");
            String authDivision = activity.getIntent().getExtras().getString("authDivision");

            // request K-FIDO Type
            if(authMode == 2 || authMode == 3) {
                KicaLogger.log("KICA_Client", "Discovery K-FIDO Type");
                Extension exts = new Extension();

                exts.setId("ID_KFIDO_SELECT_SIGNCERT");
                exts.setData(Integer.toString(authMode));
                exts.setFail_if_unknown(false);

                asmReq.setExts(new Extension[]{exts});
            }
            String message = asmReq.toJSON();

            // Discovery restarts ASM counting, so in this branch the single launch always gets
            // request code 134217728 (0 plus the base), and the count becomes 1 afterwards.
            AsmManager.availableAsmCount = 0;
            AsmManager.currentAsmCount = 0;

            Intent intent = new Intent();
            packageName = activity.getPackageName();
            intent.putExtra("message", message);
            // Targets a fixed activity class inside the caller's own package instead of resolving
            // ASMs through the platform.
            intent.setComponent(new ComponentName(packageName, "com.ellazo.android.kfido.asm.ASMActivity"));
            intent.putExtra("message", message);
            // deviceId and authDivision are forwarded only on this path. The platform-resolved
            // ASMs in the other branch receive just the message.
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("authDivision", authDivision);
            KicaLogger.log("KICA_Client", "reqCount : " + (AsmManager.availableAsmCount + 134217728) + "/134217728," + AsmManager.availableAsmCount);
            activity.startActivityForResult(intent, AsmManager.availableAsmCount + 134217728);
            activity.overridePendingTransition(0, 0);

            // The intent is stored under the same request code it was launched with, so a result
            // can later be matched to this ASM.
            AsmManager.addAsm(AsmManager.availableAsmCount + 134217728, intent);
            AsmManager.availableAsmCount++;
            KicaLogger.log("KICA_Client", "availableASMCount = " + AsmManager.availableAsmCount);
        } else {
            KicaLogger.log("KICA_Client", "sendDiscoveryToASM===================================");
            // Looks up every activity that handles the UAF ASM action with the ASM JSON MIME type.
            // Each one found is treated as a candidate ASM.
            Intent intent = new Intent("org.fidoalliance.intent.FIDO_OPERATION");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setType("application/fido.uaf_asm+json");
            PackageManager pm = activity.getPackageManager();
            List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.GET_META_DATA);

            Version asmVersion = new Version();
            asmVersion.setMajor((short) 1);
            asmVersion.setMinor((short) 0);

            ASMRequest asmReq = new ASMRequest(null);
            asmReq.setRequestType(Request.GetInfo);
            asmReq.setAsmVersion(asmVersion);

            int authMode = activity.getIntent().getExtras().getInt("KICADiscoverKey");
            // Mode 1 sends nothing: it sets RESULT_OK with KICADiscoverKey=1 on the calling
            // activity and returns before any ASM is queried.
            if (authMode == 1) {
                Intent returnIntent = new Intent();

                returnIntent.putExtra("KICADiscoverKey", 1);
                activity.setResult(Activity.RESULT_OK, returnIntent);
                return;
            }else if (authMode == 2){ //K-FIDO Cert Selection Mode
                // Unlike the first branch, the selection extension here carries the text "TRUE"
                // instead of the mode number, and mode 3 gets no extension.
                Extension exts = new Extension();
                exts.setId("ID_KFIDO_SELECT_SIGNCERT");
                exts.setData("TRUE");
                exts.setFail_if_unknown(false);
                asmReq.setExts(new Extension[]{exts});
            }

            String message = asmReq.toJSON();
            KicaLogger.log("KICA_Client", "asmGetInfo : " + message + "// list : " + list.size());

            AsmManager.availableAsmCount = 0;
            AsmManager.currentAsmCount = 0;
            for (ResolveInfo resolveInfo : list) {

                KicaLogger.log("KICA_Client", "packageName : " + resolveInfo.activityInfo.packageName);
                KicaLogger.log("KICA_Client", "permission : " + resolveInfo.activityInfo.permission);
                // Only activities that declare no permission are launched. For example, with three
                // resolved ASMs where one declares a permission, two requests go out with codes
                // 134217728 and 134217729.
                if ((resolveInfo.activityInfo.permission == null) ||
                    (resolveInfo.activityInfo.permission.isEmpty())) {
                    Intent asmIntent = new Intent("org.fidoalliance.intent.FIDO_OPERATION");
                    asmIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    asmIntent.setType("application/fido.uaf_asm+json");
                    asmIntent.putExtra("message", message);
                    asmIntent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                    KicaLogger.log("KICA_Client", "reqCount : " + (AsmManager.availableAsmCount + 134217728) + "/134217728," + AsmManager.availableAsmCount);
                    activity.startActivityForResult(asmIntent, AsmManager.availableAsmCount + 134217728);
                    activity.overridePendingTransition(0, 0);
                    AsmManager.addAsm(AsmManager.availableAsmCount + 134217728, asmIntent);
                    AsmManager.availableAsmCount++;

                    KicaLogger.log("KICA_Client", "availableASMCount = " + AsmManager.availableAsmCount);
                }
            }
        }
    }

    /**
     * Sends one GetRegistrations request for every authenticator of every ASM in AsmManager's
     * list. availableAppRegisterCount ends as the total number of requests sent.
     */
    public static void sendGetRegistrationsToASM(final Activity activity) {
        AsmManager.availableAppRegisterCount = 0;

        AsmManager.currentAppRegisterCount = 0;
        Version asmVersion = new Version();
        asmVersion.setMajor((short) 1);
        asmVersion.setMinor((short) 0);
        int asmCount = 0;
        int authenticatorPosition;
        KicaLogger.log("KICA_Client", ">>> ASMList : " + AsmManager.getAsmList().size());


        // asmCount is this entry's position in the list order; it is encoded into the high bits of
        // each request code.
        for (AsmEntry asmEntry : AsmManager.getAsmList()) {
            KicaLogger.log("KICA_Client", "sendGetRegistrationsToASM===================================");
            KicaLogger.log("KICA_Client", ">>> ASMManager.availableAppRegisterCount : " + AsmManager.availableAppRegisterCount);

            authenticatorPosition = 0;
            asmEntry.resizeRegistrations();

            Vector authinfos = asmEntry.getAuthenticators();
            KicaLogger.log("KICA_Client", "authinfos.length" + authinfos.size());
            for (Object authinfo : authinfos) {
                AuthenticatorInfo authenticator = (AuthenticatorInfo) authinfo;
                KicaLogger.log("KICA_Client", "authenticator info : " + authenticator.getAuthenticatorIndex());

                ASMRequest req = new ASMRequest(null);
                req.setRequestType(Request.GetRegistrations);
                req.setAsmVersion(asmVersion);
                req.setAuthenticatorIndex(authenticator.getAuthenticatorIndex());

                // Each authenticator's request overwrites the same "message" extra on the entry's
                // shared intent immediately before that launch.
                asmEntry.getIntent().putExtra("message", req.toJSON());

                // Packs the ASM position above bit 16 and the authenticator position below 32768.
                // For asmCount 1 and authenticatorPosition 2 this gives 65536 + 32768 + 2 = 98306.
                int reqcode = (asmCount << 16) + 32768 + authenticatorPosition;
                KicaLogger.log("KICA_Client", "***asmCount = " + asmCount);
                KicaLogger.log("KICA_Client", "***reqcode = " + reqcode);

                activity.startActivityForResult(asmEntry.getIntent(), reqcode);
                activity.overridePendingTransition(0, 0);

                authenticatorPosition++;
            }

            // authenticatorPosition now equals the number of requests sent for this ASM.
            AsmManager.availableAppRegisterCount += authenticatorPosition;
            asmCount++;
        }

        KicaLogger.log("KICA_Client", "***ASMManager.availableAppRegisterCount = " + AsmManager.availableAppRegisterCount);
    }

    /**
     * Sends a Register request to the ASM that owns authinfo. If UafOperationHandler has no
     * username or no final challenge, it throws UAFException(255) before anything is recorded or
     * sent.
     */
    public static void sendRegisterInToASM(Activity activity, String appID, AuthenticatorInfo authinfo, String kExData) throws UAFException {
        KicaLogger.log("KICA_Client", "sendRegisterInToASM===================================");

        String userName = UafOperationHandler.getRegisterRequest().getUsername();

        String finalChallenge = UafOperationHandler.getFinalChallengeParams();

        if ((userName == null) || (finalChallenge == null)) {
            throw new UAFException(255);
        }

        AsmEntry asmEntry = AsmManager.findAsmForInfo(authinfo);
        // The authenticator is marked pending on its ASM entry before the request is built.
        asmEntry.addPendingAuthenticator(authinfo);

        // Defaults to full basic attestation. Only when the authenticator lists exactly one
        // attestation type is that type used, so an authenticator that lists two types still gets
        // full basic.
        Short attctype = RegAssertion.TAG_ATTESTATION_BASIC_FULL;
        if (authinfo.getAttestationTypes().length == 1) {
            attctype = authinfo.getAttestationTypes()[0];
        }

        RegisterIn reg = new RegisterIn();
        reg.setAppID(appID);
        reg.setUsername(userName);
        reg.setFinalChallenge(finalChallenge);
        reg.setAttestationType(attctype);
        ASMRequest asmreq = new ASMRequest("RegisterIn");
        asmreq.setRequestType(Request.Register);
        asmreq.setAsmVersion(new Version(1, 0));
        asmreq.setAuthenticatorIndex(authinfo.getAuthenticatorIndex());
        asmreq.setArgs(reg);

        KicaLogger.log("KICA_Client", "kExclusiveData: " + kExData);
        // Without exclusive data the Register request carries no extensions at all, not even the
        // local-option one.
        if (kExData != null) {
            try {
                // This must run before reqext takes localOptionData, because it may update that
                // field. Any exception in this block is reported to the caller as
                // UAFException(255), and nothing is sent.
                Extension[] exts = buildRegisterExtensions(kExData);

                Extension reqext = new Extension();
                reqext.setId("ID_KFIDO_REQ_LOCAL_OPTION");
                reqext.setData(localOptionData);
                reqext.setFail_if_unknown(false);

                Extension[] adjustedExtArray = null;

                // Resulting order: local option first, then the certificate if present, then the
                // to-be-signed items. For a certificate plus two items the array holds 4 entries.
                if (exts != null) {
                    // merge arrays, localOptionData is always included
                    int size = exts.length;
                    adjustedExtArray = new Extension[size + 1];
                    adjustedExtArray[0] = reqext;
                    for (int i = 1; i < (size + 1); i++) {
                        adjustedExtArray[i] = exts[i - 1];
                    }
                } else {
                    //	only localOptionData is included
                    adjustedExtArray = new Extension[1];
                    adjustedExtArray[0] = reqext;
                }

                asmreq.setExts(adjustedExtArray);
            } catch (Exception e) {
                KicaLogger.log("KICA_Client", "K-FIDO register data error : " + e);
                throw new UAFException(255);
            }
        }

        String msg = asmreq.toJSON();

        asmEntry.getIntent().putExtra("message", msg);
        KicaLogger.log("KICA_Client", "sendReg : " + msg);
        KicaLogger.log("KICA_Client", "selected intent is " + asmEntry.getIntent());

        // Register request codes start at 16384 and the counter is incremented only after a
        // successful launch call.
        activity.startActivityForResult(asmEntry.getIntent(), (registerSendCount + 16384));
        activity.overridePendingTransition(0, 0);
        registerSendCount++;

        KicaLogger.log("KICA_Client", "reqSendCount is " + registerSendCount);
    }

    /**
     * Sends an Authenticate request carrying the pending transactions, the final challenge and the
     * authenticator's key IDs. It throws UAFException(255) when no final challenge is available.
     */
    public static void sendAuthenticatorInToASM(Activity activity, String appID, AuthenticatorInfo authinfo, String kExData) throws UAFException {
        KicaLogger.log("KICA_Client", "sendAuthenticatorInToASM===================================");
        String finalChallenge = UafOperationHandler.getFinalChallengeParams();

        if (finalChallenge == null) {
            throw new UAFException(255);
        }

        AsmEntry asmEntry = AsmManager.findAsmForInfo(authinfo);
        asmEntry.addPendingAuthenticator(authinfo);

        Transaction[] tr = UafOperationHandler.getAuthRequest().getTransaction();
        AuthenticateIn authenticateIn = new AuthenticateIn();
        authenticateIn.setAppID(appID);
        authenticateIn.setTransaction(tr);
        authenticateIn.setFinalChallenge(finalChallenge);
        authenticateIn.setKeyIDs(authinfo.getKeyID());

        KicaLogger.log("KICA_Client", "Info===================================");
        KicaLogger.log("KICA_Client", "KeyID Size : " + authinfo.getKeyID().length);
        for (int i = 0; i < authinfo.getKeyID().length; i++) {
            KicaLogger.log("KICA_Client", "KeyID[" + i + "] : " + authinfo.getKeyID()[i]);
        }
        KicaLogger.log("KICA_Client", "=======================================");
        ASMRequest asmreq = new ASMRequest("AuthenticateIn");
        asmreq.setRequestType(Request.Authenticate);
        asmreq.setAsmVersion(new Version(1, 0));
        asmreq.setAuthenticatorIndex(authinfo.getAuthenticatorIndex());
        asmreq.setArgs(authenticateIn);

        // Header extensions of the pending auth request are passed through unchanged, ahead of any
        // to-be-signed data.
        Extension[] exts_Req_KVID = UafOperationHandler.getAuthRequest().getHeader().getExtensions();
        KicaLogger.log("KICA_Client","exts_Req_KVID : " + exts_Req_KVID);
        int extCount = 0;
        if(exts_Req_KVID != null && exts_Req_KVID.length > 0)
            extCount = exts_Req_KVID.length;
        Extension[] extsFromRP = null;
        if(kExData != null) {
            try {
                // This runs before reqext takes localOptionData, because it may update that field.
                // If it throws, the caller gets UAFException(255) and nothing is sent.
                extsFromRP = buildTobeSignExtensions(kExData);
                if(extsFromRP != null)
                    extCount += extsFromRP.length;
            } catch (Exception e) {
                KicaLogger.log("KICA_Client", "K-FIDO auth data error : " + e);
                throw new UAFException(255);
            }
        }

        // Built after the exclusive data has been parsed, so any reqAuthExt it carried is already
        // in localOptionData. The local-option extension is sent on every Authenticate request,
        // even when its data is null.
        Extension reqext = new Extension();
        reqext.setId("ID_KFIDO_REQ_LOCAL_OPTION");
        reqext.setData(localOptionData);
        reqext.setFail_if_unknown(false);

        // The array holds header extensions, then RP to-be-signed items, then the local option
        // last. With 2 header extensions and 3 items, extCount becomes 6 and the local option sits
        // at index 5.
        if(extCount != 0) {
            extCount += 1;

            Extension[] adjustedExtArray = new Extension[extCount];

            int tempCount = 0;
            if(exts_Req_KVID != null) {
                KicaLogger.log("KICA_Client", "[Auth_Extesion] Request VID Random");
                for(int i = 0; i < exts_Req_KVID.length; i++) {
                    adjustedExtArray[tempCount] = exts_Req_KVID[i];
                    tempCount++;
                }
            }

            if(extsFromRP != null) {
                KicaLogger.log("KICA_Client", "[Auth_Extesion] Request To Be Sign Data from RP Client");
                for(int i = 0; i < extsFromRP.length; i++) {
                    adjustedExtArray[tempCount] = extsFromRP[i];
                    tempCount++;
                }
            }

            KicaLogger.log("KICA_Client", "[Auth_Extesion] Req Auth Option ");
            adjustedExtArray[extCount - 1] = reqext;

            asmreq.setExts(adjustedExtArray);
        } else {
            asmreq.setExts(new Extension[]{reqext});
        }

        String msg = asmreq.toJSON();
        KicaLogger.log("KICA_Client", "sendAuth : " + msg);
        asmEntry.getIntent().putExtra("message", msg);
        // Authenticate request codes start at 8192.
        activity.startActivityForResult(asmEntry.getIntent(), (authSendCount + 8192));
        activity.overridePendingTransition(0, 0);
        authSendCount++;

        KicaLogger.log("KICA_Client", "authSendCount is " + authSendCount);
    }

    /**
     * Sends a Deregister request for one key. It returns without sending anything when no ASM
     * matches the AAID or when that ASM reports index -1 for it.
     */
    public static void sendDeregisterInToASM(Activity activity, String appID, String aaid, String keyID) throws UAFException {
        KicaLogger.log("KICA_Client", "sendDeregisterInToASM...");

        AsmEntry dregasm = AsmManager.findAsmByAaid(aaid);
        if (dregasm == null) {
            return;
        }

        Short authenticatorIndex = dregasm.findAuthenticatorIndex(aaid);
        KicaLogger.log("KICA_Client", "dregasm.getAuthenticatorIndexByAAID(" + aaid + ") = " + authenticatorIndex);

        if (authenticatorIndex == -1) {
            return;
        }
        DeregisterIn dereg = new DeregisterIn();
        dereg.setAppID(appID);
        dereg.setKeyID(keyID);
        KicaLogger.log("KICA_Client", "appID : " + appID + " keyID : " + keyID);

        ASMRequest asmreq = new ASMRequest("DeregisterIn");
        asmreq.setRequestType(Request.Deregister);
        asmreq.setAsmVersion(new Version(1, 0));
        asmreq.setAuthenticatorIndex(authenticatorIndex);
        asmreq.setArgs(dereg);
        String msg = asmreq.toJSON();
        KicaLogger.log("KICA_Client", "sendDeg : " + msg);
        dregasm.getIntent().putExtra("message", msg);
        // Deregister request codes start at 4096.
        activity.startActivityForResult(dregasm.getIntent(), (deregisterSendCount + 4096));
        activity.overridePendingTransition(0, 0);
        deregisterSendCount++;

        KicaLogger.log("KICA_Client", "deRegSendCount is " + deregisterSendCount);
    }

    //Auth(Sign) ExClusive
    private static Extension[] buildTobeSignExtensions(String kExData) throws Exception {

        Extension[] exts = null;
        Extension[] tobeSignExt = null;

        KExclusiveData kData = new KExclusiveData();
        kData.fromJSON(kExData);

        String reqauthopt = kData.getReqAuthExt();
        if (reqauthopt != null) {
            // This is where the shared field changes, which is why callers read localOptionData
            // only after this method returns.
            localOptionData = Base64URLHelper.decode(reqauthopt);
        }

        String[] tobeSignDatas = kData.getTobeSignData();

        if (tobeSignDatas != null) {
            tobeSignExt = new Extension[tobeSignDatas.length];

            for (int i = 0; i < tobeSignDatas.length; i++) {
                // A malformed item makes the decode throw, and the caller turns that into
                // UAFException(255).
                byte[] tobeSignData = Base64URLHelper.decode(tobeSignDatas[i]);
                tobeSignExt[i] = new Extension();
                tobeSignExt[i].setId("ID_KFIDO_RP_TOBE_SIGNDATA");
                tobeSignExt[i].setData(tobeSignData);
                tobeSignExt[i].setFail_if_unknown(false);

            }

            exts = tobeSignExt;
        }

        return exts;
    }

    // Register ExClusive
    private static Extension[] buildRegisterExtensions(String kExData) throws Exception {
        
        Extension[] exts = null;
        Extension kCertExt = null;
        Extension[] tobeSignExt = null;

        KExclusiveData kData = new KExclusiveData();
        kData.fromJSON(kExData);

        String reqauthopt = kData.getReqAuthExt();
        if (reqauthopt != null) {
            localOptionData = Base64URLHelper.decode(reqauthopt);
        }

        KCertificate kCert = kData.getKCertificate();
        // Counts the certificate and each to-be-signed item, so the merged array is sized exactly.
        // With a certificate and two items, extCount is 3.
        int extCount = 0;
        if (kCert != null) {
            kCertExt = new Extension();
            kCertExt.setId("ID_KFIDO_CERTIFICATE");
            kCertExt.setData(kCert.toJSON());
            kCertExt.setFail_if_unknown(false);
            extCount++;
        }

        String[] tobeSignDatas = kData.getTobeSignData();

        if (tobeSignDatas != null) {
            tobeSignExt = new Extension[tobeSignDatas.length];

            for (int i = 0; i < tobeSignDatas.length; i++) {
                extCount++;

                byte[] tobeSignData = Base64URLHelper.decode(tobeSignDatas[i]);
                tobeSignExt[i] = new Extension();
                tobeSignExt[i].setId("ID_KFIDO_RP_TOBE_SIGNDATA");
                tobeSignExt[i].setData(tobeSignData);
                tobeSignExt[i].setFail_if_unknown(false);

            }
        }
        // An empty to-be-signed array with no certificate also leaves extCount at 0, so the caller
        // gets null and sends only the local option.
        if (extCount == 0) {
            exts = null;
        } else {
            exts = new Extension[extCount];
            int idx = 0;
            // The certificate always goes first when present, and the items follow in their
            // original order.
            if (kCertExt != null) {
                exts[0] = kCertExt;
                idx++;
                if (tobeSignExt != null) {

                    for (int j = 0; j < tobeSignExt.length; j++) {
                        exts[idx] = tobeSignExt[j];
                        idx++;
                    }
                }

            } else if (tobeSignExt != null) {

                for (int i = 0; i < tobeSignExt.length; i++) {

                    exts[idx] = tobeSignExt[i];

                    idx++;
                }

            }
        }

        return exts;
    }
}
