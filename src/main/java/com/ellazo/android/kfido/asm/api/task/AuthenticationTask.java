/*
 * Holds the state of one ASM Authenticate request across its stages: each executeTask call hands
 * this object to a fresh AuthenticationStepTask, so parsed input, chosen key handles, the sign
 * command and its response persist in the package-private fields between stages. The helpers parse
 * the request, pick a transaction, derive the access token and challenge hash, look up key
 * handles, encode the sign command and map the verification bundle to a status code.
 */
package com.ellazo.android.kfido.asm.api.task;

import android.os.Bundle;

import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.protocol.Transaction;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;
import com.ellazo.android.kfido.asm.ASMActivity;
import com.ellazo.android.kfido.asm.AuthRequest;
import com.ellazo.android.kfido.asm.AuthResponse;
import com.ellazo.android.kfido.asm.api.obj.AuthenticateRequest;
import com.ellazo.android.kfido.asm.db.ASMDBHelper;
import com.ellazo.android.kfido.asm.db.AuthenticatorRecord;
import com.ellazo.android.kfido.asm.util.AsmAuthenticatorUtil;
import com.ellazo.android.kfido.asm.util.AsmLogger;
import com.ellazo.android.kfido.authenticator.db.AuthDBHelper;
import com.ellazo.android.kfido.client.asmobj.AuthenticateIn;
import com.ellazo.android.kfido.client.asmobj.AuthenticateOut;

import java.util.ArrayList;

/**
 * ASM Authenticate 요청 하나의 상태. 단계는 AuthenticationStepTask가 수행한다.
 */
public class AuthenticationTask implements ASMTask {
	public AuthenticationTask(ASMActivity activity, String authenticateRequest, ASMDBHelper asmDBHelper, AuthDBHelper authDBHelper) {
		m_activity = activity;
		m_strRequest = authenticateRequest;
		m_asmDbHelper = asmDBHelper;
		m_authDbHelper = authDBHelper;
	}

	int m_currentStage = -1;

	ASMActivity m_activity;
	ASMDBHelper m_asmDbHelper;
	AuthDBHelper m_authDbHelper;
	private String m_strRequest;

	AuthenticateRequest m_request;
	AuthenticateIn m_authenticateIn;
	AuthenticatorRecord m_authenticator;
	byte[] m_UVToken;
	Transaction m_transaction;

	byte[][] m_keyHandles;
	AuthRequest m_signCmd;
	byte[] m_signCmdTLV;
	byte[] m_signRespTLV;
	AuthResponse m_signResp;

	AuthenticateOut m_authenticateOut;
	short m_statusCode;
	ArrayList<String> mKICASignList = null;

	@Override
	public void executeTask(int stage, Bundle args) {
		AuthenticationStepTask stepTask = new AuthenticationStepTask(this, (byte) 0);
		stepTask.execute(stage, args);
	}

	final AuthenticateRequest createAuthenticateRequest() {
		try {
			// Any parse failure is logged and turned into null, so the caller must check for null
			// before using the request.
			return AuthenticateRequest.fromJSON(m_strRequest);
		} catch (Exception e) {
			AsmLogger.error("KICA_ASM", "AuthenticateRequest.fromJSON error: " + e.getMessage());
			return null;
		}
	}

	/** 인증장치가 보여줄 수 있는 첫 번째 거래 내용 (text/plain 우선) */
	final Transaction selectTransaction(Transaction[] transactions) {
		// The first text/plain entry wins; otherwise the first entry is used, so the array must
		// not be empty.
		for (Transaction tr : transactions) {
			if ("text/plain".equalsIgnoreCase(tr.getContentType()))
				return tr;
		}
		return transactions[0];
	}

	/** 등록 때와 같은 값(앱 ID, ASM 토큰, persona ID, 호출 앱 인증서 해시)의 해시 */
	final byte[] createKHAccessToken() {
		byte[] uvToken = m_asmDbHelper.getASMToken();
		byte[] callerId = AsmAuthenticatorUtil.getCallingAppCertHash(m_activity);
		// The order of the four parts matters for the resulting hash, and the persona is always
		// the fixed "defaultUser".
		return AsmAuthenticatorUtil.hashConcatenated(m_authenticateIn.getAppID().getBytes(), uvToken, "defaultUser".getBytes(), callerId);
	}

	final byte[] hashFinalChallenge(String finalChallenge) {
		try {
			// SHA-256 of the UTF-8 bytes gives a 32-byte digest; any failure is logged and yields
			// null.
			return com.ellazo.android.fido.uaf.auth.crypto.CryptoHelper.hashWithSHA256(finalChallenge.getBytes("UTF-8"));
		} catch (Exception e) {
			AsmLogger.error("KICA_ASM", "hashFinalChallenge error: " + e.getMessage());
			return null;
		}
	}

	/** 이 앱 ID로 등록된 KeyHandle (요청에 keyIDs가 있으면 그 키만), 없으면 null */
	final byte[][] getKeyHandles(String aaid) {
		String[] handles = m_asmDbHelper.getKeyHandles(aaid, m_authenticateIn.getAppID(), m_authenticateIn.getKeyIDs());
		// An empty lookup becomes null rather than an empty array; each stored handle is Base64URL
		// text decoded back to bytes, kept in the DB's timestamp order.
		if (handles.length == 0)
			return null;
		byte[][] ret = new byte[handles.length][];
		for (int i = 0; i < handles.length; i++)
			ret[i] = Base64URLHelper.decode(handles[i]);
		return ret;
	}

	final byte[] createSignCmdTLV(byte[] finalChallengeHash, byte[] accessToken) {
		// Reads m_request, m_authenticateIn, m_transaction, m_UVToken and m_keyHandles, so those
		// must be set first; the built command and its encoding are kept for reCombinationSignCMD.
		m_signCmd = new AuthRequest();
		m_signCmd.setAuthenticatorIndex((byte) m_request.getAuthenticatorIndex());
		m_signCmd.setAppId(m_authenticateIn.getAppID().getBytes());
		m_signCmd.setFinalChallenge(finalChallengeHash);
		// Transaction content is Base64URL text and is decoded only when a transaction was
		// selected.
		if (m_transaction != null)
			m_signCmd.setTransactionContent(Base64URLHelper.decode(m_transaction.getContent()));
		m_signCmd.setKHAccessToken(accessToken);
		m_signCmd.setUserVerificationToken(m_UVToken);
		m_signCmd.setKeyHandles(m_keyHandles);
		m_signCmd.setExtensions(m_request.getExts());
		try {
			m_signCmdTLV = m_signCmd.encode();
		} catch (AuthException e) {
			AsmLogger.error("KICA_ASM", "Create sign cmd error: " + e.getMessage());
			return null;
		}
		return m_signCmdTLV;
	}

	/** 사용자 확인 화면에 넘길 서명 명령 (고른 KeyHandle만 담아 다시 인코딩) */
	final byte[] reCombinationSignCMD() {
		try {
			m_signCmd.setKeyHandles(m_keyHandles);
			return m_signCmd.encode();
		} catch (AuthException e) {
			// If re-encoding fails, the encoding stored by createSignCmdTLV is returned instead.
			return m_signCmdTLV;
		}
	}

	final short checkUserVerification(Bundle result) {
		// Flags are tested in this order and the first one set decides; for example a bundle with
		// both notMatchPW and usercancel yields 5001. With no error flag and userverification
		// false the result is 2.
		if (result.getBoolean("notMatchFinger")) return 5000;
		if (result.getBoolean("notMatchPW")) return 5001;
		if (result.getBoolean("notRegiFinger")) return 3006;
		if (result.getBoolean("notMatchPin")) return 8001;
		if (result.getBoolean("notRegiStatus")) return 8002;
		if (result.getBoolean("pinUnknownError")) return 8999;
		if (result.getBoolean("usercancel")) return 3;
		if (result.getBoolean("internalerror")) return 1;
		if (result.getBoolean("KeyStoreError")) return 9001;
		if (!result.getBoolean("userverification")) return 2;
		byte[] uvToken = result.getByteArray("uvtoken");
		// A returned uv token is stored first; if that write fails the result is 1 and the
		// KICASignList is not kept.
		if (uvToken != null && !m_asmDbHelper.updateUVToken(uvToken)) return 1;
		mKICASignList = result.getStringArrayList("KICASignList");
		return 0;
	}

	final short getASMErrorCode(short statusCode) {
		// Maps 2 to 2 and 5 to 3; every other status, such as 7, becomes 1.
		if (statusCode == 2) return 2;
		if (statusCode == 5) return 3;
		return 1;
	}
}
