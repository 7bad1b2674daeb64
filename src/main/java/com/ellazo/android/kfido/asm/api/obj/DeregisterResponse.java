/*
 * Deregister reply of the ASM: the handler sets the status code and any extensions through the
 * setters, then toJSON turns every field into JSON with the shared Gson instance.
 */
package com.ellazo.android.kfido.asm.api.obj;

import com.ellazo.android.fido.uaf.application.GJson;
import com.ellazo.android.fido.uaf.protocol.Extension;


/**
 * ASM이 돌려주는 Deregister 응답 메시지
 */
public class DeregisterResponse {
	private short statusCode;
	private Extension[] exts;

	public void setStatusCode(short statusCode) { this.statusCode = statusCode; }
	public short getStatusCode() { return statusCode; }
	public void setExts(Extension[] exts) { this.exts = exts; }
	public Extension[] getExts() { return exts; }

	public String toJSON() {
		return GJson.gson.toJson(this);
	}
}
