/*
 * Deregister request received by the ASM, built only by fromJSON through the shared Gson instance;
 * callers can read just the authenticator index and the DeregisterIn arguments, while the request
 * type, version and extensions are parsed but have no getters.
 */
package com.ellazo.android.kfido.asm.api.obj;

import com.ellazo.android.fido.uaf.application.GJson;
import com.ellazo.android.fido.uaf.protocol.Extension;
import com.ellazo.android.fido.uaf.protocol.Version;
import com.ellazo.android.kfido.client.asmobj.DeregisterIn;
import com.ellazo.android.kfido.client.asmobj.Request;

/**
 * ASM이 받는 Deregister 요청 메시지
 */
public class DeregisterRequest {
	private Request requestType;
	private Version asmVersion;
	private short authenticatorIndex;
	private DeregisterIn args;
	private Extension[] exts;

	public static DeregisterRequest fromJSON(String json) {
		return GJson.gson.fromJson(json, DeregisterRequest.class);
	}

	public short getAuthenticatorIndex() { return authenticatorIndex; }
	public DeregisterIn getArgs() { return args; }
}
