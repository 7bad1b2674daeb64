/*
 * Holds the state of one ASM Deregister request across stages; each executeTask call gives this
 * object to a new DeregisterStepTask, which works on the package-private fields. The helpers parse
 * the JSON request, rebuild the key handle access token from the same four inputs as
 * authentication, and encode the deregister command for the requested authenticator.
 */
package com.ellazo.android.kfido.asm.api.task;

import android.os.Bundle;

import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;
import com.ellazo.android.kfido.asm.ASMActivity;
import com.ellazo.android.kfido.asm.DeregisterCommandSender;
import com.ellazo.android.kfido.asm.DeregisterResponseParser;
import com.ellazo.android.kfido.asm.api.obj.DeregisterRequest;
import com.ellazo.android.kfido.asm.db.ASMDBHelper;
import com.ellazo.android.kfido.asm.db.AuthenticatorRecord;
import com.ellazo.android.kfido.asm.util.AsmAuthenticatorUtil;
import com.ellazo.android.kfido.asm.util.AsmLogger;
import com.ellazo.android.kfido.authenticator.db.AuthDBHelper;
import com.ellazo.android.kfido.client.asmobj.DeregisterIn;

/**
 * ASM Deregister 요청 하나의 상태. 단계는 DeregisterStepTask가 수행한다.
 */
public class DeregisterTask implements ASMTask {
	public DeregisterTask(ASMActivity activity, String deregisterRequest, ASMDBHelper asmDBHelper, AuthDBHelper authDBHelper) {
		m_activity = activity;
		m_strRequest = deregisterRequest;
		m_asmDbHelper = asmDBHelper;
		m_authDbHelper = authDBHelper;
	}

	int m_currentStage = -1;

	ASMActivity m_activity;
	ASMDBHelper m_asmDbHelper;
	AuthDBHelper m_authDbHelper;
	private String m_strRequest;

	DeregisterRequest m_request;
	DeregisterIn m_deregisterIn;
	byte[] m_deregisterCmdTLV;
	byte[] m_deregisterRespTLV;
	DeregisterResponseParser m_deregisterResp;
	short m_statusCode;

	@Override
	public void executeTask(int stage, Bundle args) {
		DeregisterStepTask stepTask = new DeregisterStepTask(this, (byte) 0);
		stepTask.execute(stage, args);
	}

	final DeregisterRequest createDeregisterRequest() {
		try {
			// Parse errors are logged and returned as null, so callers must check the result.
			return DeregisterRequest.fromJSON(m_strRequest);
		} catch (Exception e) {
			AsmLogger.error("KICA_ASM", "DeregisterRequest.fromJSON error: " + e.getMessage());
			return null;
		}
	}

	/** 등록 때와 같은 값(앱 ID, ASM 토큰, persona ID, 호출 앱 인증서 해시)의 해시 */
	final byte[] createKHAccessToken() {
		byte[] asmToken = m_asmDbHelper.getASMToken();
		byte[] callerId = AsmAuthenticatorUtil.getCallingAppCertHash(m_activity);
		// The four parts are hashed in this fixed order with the persona "defaultUser"; any change
		// in order or value gives a different token.
		return AsmAuthenticatorUtil.hashConcatenated(m_deregisterIn.getAppID().getBytes(), asmToken, "defaultUser".getBytes(), callerId);
	}

	final byte[] createDeregisterCmdTLV(byte[] accessToken) {
		// The AAID placed in the command comes from the ASM DB row whose authindex equals the
		// request's index.
		AuthenticatorRecord authenticator = m_asmDbHelper.getASMAuthenticator(m_request.getAuthenticatorIndex());
		try {
			// The key ID arrives as Base64URL text and is decoded to raw bytes; an encoding
			// AuthException is logged and yields null.
			return DeregisterCommandSender.encode((byte) m_request.getAuthenticatorIndex(), authenticator.getAaid().getBytes(),
					Base64URLHelper.decode(m_deregisterIn.getKeyID()), accessToken);
		} catch (AuthException e) {
			AsmLogger.error("KICA_ASM", "Create deregister cmd error: " + e.getMessage());
			return null;
		}
	}

	final short getASMErrorCode(short statusCode) {
		// Only status 2 passes through as 2; any other value, such as 5, becomes 1.
		if (statusCode == 2) return 2;
		return 1;
	}
}
