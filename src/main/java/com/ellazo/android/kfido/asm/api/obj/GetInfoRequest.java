/*
 * GetInfo request received by the ASM, created only by fromJSON with the shared Gson instance; it
 * holds the request type, ASM version, target authenticator index and extensions, and offers
 * getters but no setters, so it stays as parsed.
 */
package com.ellazo.android.kfido.asm.api.obj;

import com.ellazo.android.fido.uaf.application.GJson;
import com.ellazo.android.fido.uaf.protocol.Extension;
import com.ellazo.android.fido.uaf.protocol.Version;
import com.ellazo.android.kfido.client.asmobj.Request;


/**
 * ASM이 받는 GetInfo 요청 메시지
 */
public class GetInfoRequest {
	private Request requestType;
	private Version asmVersion;
	private short authenticatorIndex;
	private Extension[] exts;

	public static GetInfoRequest fromJSON(String json) {
		return GJson.gson.fromJson(json, GetInfoRequest.class);
	}

	public Request getRequestType() { return requestType; }
	public Version getAsmVersion() { return asmVersion; }
	public short getAuthenticatorIndex() { return authenticatorIndex; }
	public Extension[] getExts() { return exts; }
}
