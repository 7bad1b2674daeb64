/*
 * Register request received by the ASM, created only by fromJSON with the shared Gson instance;
 * besides the request type, ASM version, authenticator index and extensions it carries the
 * RegisterIn arguments, and every field is read through getters only.
 */
package com.ellazo.android.kfido.asm.api.obj;

import com.ellazo.android.fido.uaf.application.GJson;
import com.ellazo.android.fido.uaf.protocol.Extension;
import com.ellazo.android.fido.uaf.protocol.Version;
import com.ellazo.android.kfido.client.asmobj.Request;
import com.ellazo.android.kfido.client.asmobj.RegisterIn;

/**
 * ASM이 받는 Register 요청 메시지
 */
public class RegisterRequest {
	private Request requestType;
	private Version asmVersion;
	private short authenticatorIndex;
	private RegisterIn args;
	private Extension[] exts;

	public static RegisterRequest fromJSON(String json) {
		return GJson.gson.fromJson(json, RegisterRequest.class);
	}

	public Request getRequestType() { return requestType; }
	public Version getAsmVersion() { return asmVersion; }
	public short getAuthenticatorIndex() { return authenticatorIndex; }
	public RegisterIn getArgs() { return args; }
	public Extension[] getExts() { return exts; }
}
