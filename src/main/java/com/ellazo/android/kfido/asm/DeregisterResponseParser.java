/*
 * Reads the status out of a deregister response by checking the outer and status tags at fixed
 * offsets 0 and 4, then reading the short value at offset 8, right after both 4-byte headers.
 */
package com.ellazo.android.kfido.asm;

import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.util.TLVHelper;

/**
 * 인증장치 등록해제 응답 TLV (TAG_UAFV1_DEREGISTER_CMD_RESPONSE { STATUS_CODE }) 해석
 */
public class DeregisterResponseParser {
	private short statusCode;

	public short getStatusCode() { return statusCode; }

	public static DeregisterResponseParser parse(byte[] buf) throws AuthException {
		if (TLVHelper.getTag(buf, 0) != DeregisterCommandSender.TAG_UAFV1_DEREGISTER_CMD_RESPONSE
				|| TLVHelper.getTag(buf, 4) != RegisterResponse2.TAG_STATUS_CODE)
			throw new AuthException("TAG_UAFV1_DEREGISTER_CMD_RESPONSE가 아님");
		DeregisterResponseParser ret = new DeregisterResponseParser();
		ret.statusCode = TLVHelper.getShortValue(buf, 8);
		return ret;
	}
}
