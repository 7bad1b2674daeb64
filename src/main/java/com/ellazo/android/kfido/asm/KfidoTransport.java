/*
 * Answers every command with a fixed 15-byte GetInfo response. It holds 4 outer header bytes, a
 * 6-byte status element and a 5-byte API version element of value 1. The status is 0 only for a
 * GetInfo command when the authenticator database holds at least one authenticator; any other
 * command or an AuthException gives 1.
 */
package com.ellazo.android.kfido.asm;

import android.content.Context;

import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.util.TLVHelper;
import com.ellazo.android.kfido.authenticator.db.AuthDBHelper;

/**
 * ASM과 앱 안의 인증장치 사이의 명령 전달. GetInfo 명령에는 인증장치 DB의 상태를 담은 응답을 돌려준다
 * (상태 0: 인증장치 있음, 1: 없음).
 */
public class KfidoTransport {

	public byte[] sendCommand(Context context, byte[] command) {
		short status = 1;
		try {
			if (TLVHelper.getTag(command, 0) == GetInfoCmdEncoder.TAG_UAFV1_GETINFO_CMD
					&& AuthDBHelper.getInstance(context).getAllAuthenticators().length > 0)
				status = 0;
		} catch (AuthException e) {
			status = 1;
		}
		byte[] ret = new byte[4 + 6 + 5];
		TLVHelper.setTag(GetInfoCmdRespDecoder.TAG_UAFV1_GETINFO_CMD_RESPONSE, ret, 0);
		// Outer length 11 covers the two inner elements, 6 + 5.
		TLVHelper.setLength((short) 11, ret, 2);
		TLVHelper.setTag(GetInfoCmdRespDecoder.TAG_STATUS_CODE, ret, 4);
		TLVHelper.setLength((short) 2, ret, 6);
		TLVHelper.setShortValue(status, ret, 8);
		TLVHelper.setTag(GetInfoCmdRespDecoder.TAG_API_VERSION, ret, 10);
		TLVHelper.setLength((short) 1, ret, 12);
		ret[14] = 1;
		return ret;
	}
}
