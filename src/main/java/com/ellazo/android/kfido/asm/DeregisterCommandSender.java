/*
 * Encodes a deregister command and carries one out against the in-app authenticator database. send
 * reads the authenticator index, key ID and access token from the command. It finds the
 * authenticator record by index and the key by that record's AAID and the key ID, and deletes the
 * key only when the stored access token matches. It answers with a response TLV whose status is 0
 * on deletion, 1 on a failed delete or any AuthException, and 2 on a token mismatch.
 */
package com.ellazo.android.kfido.asm;

import android.content.Context;

import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.util.ByteHelper;
import com.ellazo.android.fido.uaf.util.TLVHelper;
import com.ellazo.android.kfido.asm.util.AsmLogger;
import com.ellazo.android.kfido.authenticator.db.AuthAuthenticatorRecord;
import com.ellazo.android.kfido.authenticator.db.AuthDBHelper;
import com.ellazo.android.kfido.authenticator.db.KeyInfo;

import java.util.Arrays;

/**
 * 인증장치 등록해제 명령 (TAG_UAFV1_DEREGISTER_CMD { AUTHENTICATOR_INDEX, APPID, KEYID, KEYHANDLE_ACCESS_TOKEN })을
 * 앱 안의 인증장치에 보내고 응답 TLV를 받는다. 키가 이미 없으면 {0x07, 2}를 돌려준다.
 */
public class DeregisterCommandSender {
	public static final short TAG_UAFV1_DEREGISTER_CMD = 0x3404;
	static final short TAG_UAFV1_DEREGISTER_CMD_RESPONSE = 0x3604;
	static final short TAG_KEYID = 0x2E09;

	/**
	 * All three arrays must be non-null; the index element always takes 5 bytes, 4 of header plus
	 * 1 of value.
	 */
	public static byte[] encode(byte authenticatorIndex, byte[] appId, byte[] keyId, byte[] accessToken) throws AuthException {
		if (appId == null || keyId == null || accessToken == null)
			throw new AuthException("DeregisterCmd 필수 값이 없음");
		return TlvWriter.element(TAG_UAFV1_DEREGISTER_CMD, ByteHelper.mergeMultipleByteArray(
				TlvWriter.byteElement(RegisterCmd.TAG_AUTHENTICATOR_INDEX, authenticatorIndex), TlvWriter.element(RegisterCmd.TAG_APPID, appId),
				TlvWriter.element(TAG_KEYID, keyId), TlvWriter.element(RegisterCmd.TAG_KEYHANDLE_ACCESS_TOKEN, accessToken)));
	}

	public byte[] send(Context context, byte[] command) {
		short status;
		try {
			if (TLVHelper.getTag(command, 0) != TAG_UAFV1_DEREGISTER_CMD)
				throw new AuthException("첫번째 태그가 TAG_UAFV1_DEREGISTER_CMD가 아님");
			byte index = 0;
			byte[] keyId = null, accessToken = null;
			int end = 4 + (TLVHelper.getLength(command, 0) & 0xffff);
			int p = 4;
			while (p < end) {
				short tag = TLVHelper.getTag(command, p);
				int len = TLVHelper.getLength(command, p) & 0xffff;
				byte[] v = TLVHelper.getValue(command, p + 4, len);
				// Only the first value byte of the index element is used; tags other than these
				// three are stepped over.
				if (tag == RegisterCmd.TAG_AUTHENTICATOR_INDEX) index = v[0];
				else if (tag == TAG_KEYID) keyId = v;
				else if (tag == RegisterCmd.TAG_KEYHANDLE_ACCESS_TOKEN) accessToken = v;
				p += 4 + len;
			}
			AuthDBHelper db = AuthDBHelper.getInstance(context);
			AuthAuthenticatorRecord record = db.getAuthenticator(index);
			KeyInfo keyInfo = record == null ? null : db.getKeyInfo(record.getAAID(), keyId);
			// Reached when either the index or the key ID matches nothing; this reply is two raw
			// bytes, not a response TLV.
			if (keyInfo == null)
				return new byte[]{0x07, 2};
			// 등록 때의 AccessToken과 같아야 등록한 앱으로 본다.
			if (!Arrays.equals(keyInfo.getKHAccessToken(), accessToken))
				status = 2;
			else
				status = db.deleteKeyInfo(record.getAAID(), keyId) ? (short) 0 : (short) 1;
		} catch (AuthException e) {
			// Any parse or database AuthException is logged and reported as status 1.
			AsmLogger.error("KICA_AUTH", "Deregister error: " + e.getMessage());
			status = 1;
		}
		return TlvWriter.element(TAG_UAFV1_DEREGISTER_CMD_RESPONSE, TlvWriter.shortElement(RegisterResponse2.TAG_STATUS_CODE, status));
	}
}
