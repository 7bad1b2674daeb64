/*
 * Decodes a GetInfo response into a status, an API version and a list of authenticator info
 * objects. It walks the elements inside the outer tag, skips unknown tags and requires the status
 * element.
 */
package com.ellazo.android.kfido.asm;

import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.util.TLVHelper;

import java.util.ArrayList;

/**
 * 인증장치 GetInfo 응답 TLV: TAG_UAFV1_GETINFO_CMD_RESPONSE { TAG_STATUS_CODE, TAG_API_VERSION, TAG_AUTHENTICATOR_INFO* }
 */
public class GetInfoCmdRespDecoder {
	public static final short TAG_UAFV1_GETINFO_CMD_RESPONSE = 0x3601;
	public static final short TAG_STATUS_CODE = 0x2808;
	public static final short TAG_API_VERSION = 0x2806;
	public static final short TAG_AUTHENTICATOR_INFO = 0x3811;

	/**
	 * Boxed so null means the status element was absent.
	 */
	private Short statusCode;
	/**
	 * Stays 0 when no API version element is present; only the first value byte is read.
	 */
	private byte apiVersion;
	private final ArrayList<AuthenticatorInfo2> authenticatorInfos = new ArrayList<AuthenticatorInfo2>();

	public static GetInfoCmdRespDecoder decode(byte[] encoded) throws AuthException {
		if (encoded == null || TLVHelper.getTag(encoded, 0) != TAG_UAFV1_GETINFO_CMD_RESPONSE)
			throw new AuthException("GetInfo 응답 태그가 아님");
		int end = 4 + TLVHelper.getLength(encoded, 0);
		GetInfoCmdRespDecoder ret = new GetInfoCmdRespDecoder();
		int ptr = 4;
		while (ptr < end) {
			short tag = TLVHelper.getTag(encoded, ptr);
			int len = TLVHelper.getLength(encoded, ptr);
			if (tag == TAG_STATUS_CODE)
				ret.statusCode = TLVHelper.getShortValue(encoded, ptr + 4);
			else if (tag == TAG_API_VERSION)
				ret.apiVersion = TLVHelper.getValue(encoded, ptr + 4, 1)[0];
			else if (tag == TAG_AUTHENTICATOR_INFO)
				ret.authenticatorInfos.add(AuthenticatorInfo2.parse(TLVHelper.getValue(encoded, ptr, 4 + len)));
			ptr += 4 + len;
		}
		if (ret.statusCode == null)
			throw new AuthException("GetInfo 응답에 상태 코드가 없음");
		return ret;
	}

	public Short getStatusCode() {
		return statusCode;
	}

	public byte getApiVersion() {
		return apiVersion;
	}

	public ArrayList<AuthenticatorInfo2> getAuthenticatorInfos() {
		// Returns the live list, so changes made by the caller show up in this object.
		return authenticatorInfos;
	}
}
