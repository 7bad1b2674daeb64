/*
 * Holds an Authenticate request as parsed from JSON by GJson.gson. Its fields are filled only by
 * that parse, and requestType and asmVersion have no getters.
 */
package com.ellazo.android.kfido.asm.api.obj;

import com.ellazo.android.fido.uaf.application.GJson;
import com.ellazo.android.fido.uaf.protocol.Extension;
import com.ellazo.android.fido.uaf.protocol.Version;
import com.ellazo.android.kfido.client.asmobj.AuthenticateIn;
import com.ellazo.android.kfido.client.asmobj.Request;

/**
 * ASM이 받는 Authenticate 요청 메시지
 */
public class AuthenticateRequest {
	private Request requestType;
	private Version asmVersion;
	/**
	 * Zero when the JSON omits it, since Gson leaves a missing primitive field at its default.
	 */
	private short authenticatorIndex;
	private AuthenticateIn args;
	private Extension[] exts;

	public static AuthenticateRequest fromJSON(String json) {
		return GJson.gson.fromJson(json, AuthenticateRequest.class);
	}

	public short getAuthenticatorIndex() { return authenticatorIndex; }
	public AuthenticateIn getArgs() { return args; }
	public Extension[] getExts() { return exts; }
}
