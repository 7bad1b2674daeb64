/*
 * Drives an ASM Register request: executeTask passes the stage and the user-verification bundle to
 * a new RegistrationStepTask. The helpers here turn that bundle into a status code, build the
 * KHAccessToken, encode the register command TLV, map authenticator status codes to ASM codes and
 * build the RegisterInfo record. createKHAccessToken sets the persona and caller IDs that
 * createASMRegisterInfo encodes, so it has to run first. The static REG_REQ_LOCAL_OPTION is shared
 * by all instances.
 */
package com.ellazo.android.kfido.asm.api.task;

import android.os.Bundle;

import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.auth.crypto.CryptoHelper;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;
import com.ellazo.android.kfido.asm.ASMActivity;
import com.ellazo.android.kfido.asm.RegisterCmd;
import com.ellazo.android.kfido.asm.RegisterResponse2;
import com.ellazo.android.fido.uaf.protocol.Extension;
import com.ellazo.android.kfido.client.asmobj.RegisterIn;
import com.ellazo.android.kfido.client.asmobj.RegisterOut;
import com.ellazo.android.kfido.asm.api.obj.RegisterRequest;
import com.ellazo.android.kfido.asm.db.ASMDBHelper;
import com.ellazo.android.kfido.asm.db.RegisterInfo;
import com.ellazo.android.kfido.asm.util.AsmAuthenticatorUtil;
import com.ellazo.android.kfido.asm.util.AsmLogger;
import com.ellazo.android.kfido.authenticator.db.AuthDBHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class RegistrationTask implements ASMTask {
    public static final String CLASS_TAG = "RegistrationTask";

    /**
     * Takes a RegisterInfo input that is already built; m_strRequest stays null with this
     * constructor.
     */
    public RegistrationTask(ASMActivity activity, RegisterIn registerIn, ASMDBHelper asmDBHelper, AuthDBHelper authDBHelper) {
        m_activity = activity;
        m_registerIn = registerIn;
        m_asmDbHelper = asmDBHelper;
        m_authDbHelper = authDBHelper;
    }

    /**
     * Takes the raw JSON request that createRegisterRequest parses. m_registerIn stays null here,
     * although createRegisterCmdTLV, createASMRegisterInfo and createKHAccessToken all read it.
     */
    public RegistrationTask(ASMActivity activity, String registerRequest, ASMDBHelper asmDBHelper, AuthDBHelper authDBHelper) {
        m_activity = activity;
        m_strRequest = registerRequest;
        m_asmDbHelper = asmDBHelper;
        m_authDbHelper = authDBHelper;
    }

    /**
     * No stage 6 is defined in this numbering.
     */
    public static final int Stage1_Start = 1;

    public static final int Stage2_createTempUVToken = 2;

    public static final int Stage3_VerifyUser = 3;

    public static final int Stage4_CheckUserVerification = 4;

    public static final int Stage5_GenerateRegisterCmd = 5;

    public static final int Stage7_CheckRegisterCmdResp = 7;

    public static final int Stage8_GenerateRegisterOut = 8;

    public static final int Stage9_ReturnRegisterResponse = 9;

    /**
     * Holds -1 until a stage is set.
     */
    int m_currentStage = -1;

    RegisterRequest m_request;

    ASMActivity m_activity;
    ASMDBHelper m_asmDbHelper;
    AuthDBHelper m_authDbHelper;
    RegisterIn m_registerIn;

    com.ellazo.android.kfido.asm.db.AuthenticatorRecord m_authenticator;

    byte[] m_registerCmdTLV;

    RegisterOut m_registerOut;

    short m_statusCode;

    byte[] m_callerId;
    byte[] m_personaId;
    byte[] m_registerRespTLV;
    RegisterResponse2 m_registerResp;
    
    byte[] m_baKFidoExtraData = null;

    String m_RegAuthName;
    private String m_strRequest;

    public static String fingerAlias;
    /**
     * Being static, it is shared by every RegistrationTask and keeps its value between requests;
     * createRegisterCmdTLV overwrites it only when the local-option extension is present.
     */
    public static byte[] REG_REQ_LOCAL_OPTION = null;
	ArrayList<String> mKICASignList = null;

    @Override
    public void executeTask(int stage, Bundle userVerificationResult) {
        RegistrationStepTask stepTask = new RegistrationStepTask(this, (byte) 0);
        stepTask.execute(stage, userVerificationResult);
    }

    /**
     * Checks the error flags in a fixed order and returns the code of the first one set, so a
     * bundle with both notMatchPW and usercancel set gives 5001. Bundle.getBoolean returns false
     * for a missing key. With no error flag set, a true userverification flag stores the uvtoken
     * and returns 0, or returns 1 if the database update fails; otherwise the result is 2. The
     * bundle must not be null.
     */
    final short checkUserVerification(Bundle userVerificationResult) {
        if (userVerificationResult.getBoolean("notMatchFinger")) {
            return 5000;
        } else if (userVerificationResult.getBoolean("notMatchPW")) {
            return 5001;
        } else if (userVerificationResult.getBoolean("notRegiFinger")) {
            return 3006;
        } else if (userVerificationResult.getBoolean("callVirtualKeyPad")) {
            return 6001;
        } else if (userVerificationResult.getBoolean("callVirtualNumPad")) {
            return 6002;
        } else if (userVerificationResult.getBoolean("notMatchPin")) {
            return 8001;
        } else if (userVerificationResult.getBoolean("notRegiStatus")) {
            return 8002;
        } else if (userVerificationResult.getBoolean("notMatchPinPW")) {
            return 8003;
        } else if (userVerificationResult.getBoolean("notAllowedPin")) {
            return 8005;
        } else if (userVerificationResult.getBoolean("pinUnknownError")) {
            return 8999;
        } else if (userVerificationResult.getBoolean("usercancel")) {
            return 3;
        } else if (userVerificationResult.getBoolean("internalerror")) {
            return 1;
        }else if(userVerificationResult.getBoolean("KeyStoreError")) {
        	   return 9001;
	    } else {
            if (userVerificationResult.getBoolean("userverification")) {
                // 1. get uvToken
                // 2. update uvToken to local db
                byte[] uvToken = userVerificationResult.getByteArray("uvtoken");

                // The sign list is read only after the token is saved, so after a failed save
                // mKICASignList keeps its earlier value.
                if (!m_asmDbHelper.updateUVToken(uvToken)) {
                    return 1;
                }
                
				// 3. get sign certs
				mKICASignList = userVerificationResult.getStringArrayList("KICASignList");
    
                return 0;
            } else {
                // uv_failed
                return 2;
            }
        }
    }

    /**
     * Fills a RegisterCmd from m_request and m_registerIn, both of which must already be set, and
     * returns its encoding, or null if encoding throws AuthException. The first argument is stored
     * as the final challenge and the second as the KHAccessToken.
     */
    final byte[] createRegisterCmdTLV(byte[] kHAccessToken, byte[] kHReAccessToken) {
        RegisterCmd registerCmd = new RegisterCmd();

        short authenticatorIdx = m_request.getAuthenticatorIndex();
        // The short index is narrowed to a byte, so values above 127 wrap; for example, 200
        // becomes -56.
        byte authenticatorIdx_byte = (byte) authenticatorIdx;
        registerCmd.setAuthenticatorIndex(authenticatorIdx_byte);

        
        String appId = m_registerIn.getAppID();
        // getBytes uses the default charset, both here for the app ID and below for the username.
        byte[] applicationParam = appId.getBytes();
        registerCmd.setAppId(applicationParam);

        short attestationType = m_registerIn.getAttestationType();
        registerCmd.setAttestationType(attestationType);

        registerCmd.setFinalChallenge(kHAccessToken);
        registerCmd.setKHAccessToken(kHReAccessToken);

        String username = m_registerIn.getUsername();
        byte[] userName = username.getBytes();
        registerCmd.setUsername(userName);

        try {
            Extension[] exts = m_request.getExts();

            // When there are no extensions, REG_REQ_LOCAL_OPTION keeps its earlier value and null
            // is passed on to the command.
            if (exts != null) {
            	for (Extension ext : exts) {
                    if (ext.getId().equalsIgnoreCase("ID_KFIDO_REQ_LOCAL_OPTION")) {
                    	REG_REQ_LOCAL_OPTION =  Base64URLHelper.decode(ext.getData());
                    }
                }
            }
            
            registerCmd.setExtensions(exts);

            byte[] registerCmdTLV = registerCmd.encode();


            return registerCmdTLV;
        } catch (AuthException e) {
            AsmLogger.error("KICA_ASM", "Create register cmd : " + registerCmd.toString());
            return null;
        }
    }

    /**
     * Maps status 2 to 2 and status 5 to 3, and anything else to 1. The Short is unboxed, so a
     * null argument throws NullPointerException.
     */
    final short getASMErrorCode(Short statusCode) {
        if (statusCode == 2) {
            return 2;
        } else if (statusCode == 5) {
            return 3;
        } else {
            return 1;
        }
    }

    /**
     * Returns the 32-byte SHA-256 hash of the challenge's UTF-8 bytes, or null if either step
     * fails.
     */
    final byte[] hashFinalChallenge(String finalChallenge) {
        byte[] chalBytes;
        try {
            chalBytes = finalChallenge.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e1) {
            AsmLogger.error("KICA_ASM", "challenge.getBytes(UTF-8) error: " + e1.getMessage());
            return null;
        }

        byte[] chalHash;
        try {
            chalHash = CryptoHelper.hashWithSHA256(chalBytes);
        } catch (AuthException e) {
            AsmLogger.error("KICA_ASM", "CryptoHelper.hashWithSHA256 error: " + e.getMessage());
            return null;
        }

        return chalHash;
    }

    final RegisterRequest createRegisterRequest() {
        RegisterRequest registerRequest = null;

        try {
            registerRequest = RegisterRequest.fromJSON(m_strRequest);
        } catch (Exception e) {
            AsmLogger.error("KICA_ASM", "RegisterRequest.fromJSON error" + e.getMessage());
            return null;
        }

        return registerRequest;
    }

    /**
     * Needs m_authenticator, m_registerResp, m_callerId and m_personaId to be set. Byte values are
     * stored as Base64URL text, and the timestamp is the current time in milliseconds.
     */
    final RegisterInfo createASMRegisterInfo(String signCert,
			String kmSignCert) {	
		
		RegisterInfo registerInfo = new RegisterInfo();
		registerInfo.setAaid(m_authenticator.getAaid());
		registerInfo.setAppId(m_registerIn.getAppID());
		registerInfo.setCallerId(Base64URLHelper.encodeToString(m_callerId));
		registerInfo.setTimestamp(System.currentTimeMillis());
		registerInfo.setKeyHandle(
				Base64URLHelper.encodeToString(m_registerResp.getKeyHandle()));
		registerInfo.setKeyId(Base64URLHelper.encodeToString(m_registerResp.getKeyRegistrationData().getKeyId()));
		registerInfo.setPersonaId(Base64URLHelper.encodeToString(m_personaId));
	
		// kmSignCert is stored only together with a non-null signCert.
		if(signCert != null){
			registerInfo.setSignCert(signCert);
			if(kmSignCert != null){
				registerInfo.setKmCert(kmSignCert);
			}
		}
		return registerInfo;
	}
    
    // hash over app id, ASM token, persona id and calling app's certificate hash
    public byte[] createKHAccessToken(){
        String appID = m_registerIn.getAppID();
        byte[] applicationParam = appID.getBytes();

        byte[] uvToken = m_asmDbHelper.getASMToken();
        // The persona is always the fixed value defaultUser.
        byte[] personaId = "defaultUser".getBytes();
        // Kept in fields because createASMRegisterInfo encodes them later.
        m_personaId = personaId;

        byte[] callerId = AsmAuthenticatorUtil.getCallingAppCertHash(m_activity);
        m_callerId = callerId;

        byte[] kHAccessToken = AsmAuthenticatorUtil.hashConcatenated(applicationParam, uvToken, personaId, callerId);
        
        return kHAccessToken;

    }
}
