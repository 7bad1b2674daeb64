/*
 * Produces the 4-byte GetInfo command: the command tag followed by a zero length and no value
 * bytes.
 */
package com.ellazo.android.kfido.asm;

import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.util.TLVHelper;

/**
 * 인증장치 GetInfo 명령 TLV (TAG_UAFV1_GETINFO_CMD, 값 없음)
 */
public class GetInfoCmdEncoder {
	public static final short TAG_UAFV1_GETINFO_CMD = 0x3401;

	public static byte[] encode() throws AuthException {
		byte[] ret = new byte[4];
		TLVHelper.setTag(TAG_UAFV1_GETINFO_CMD, ret, 0);
		TLVHelper.setLength((short) 0, ret, 2);
		return ret;
	}
}
