/*
 * GetInfo reply of the ASM: the handler fills the status code, the GetInfoOut result and optional
 * extensions, then toJSON serializes the object with the shared Gson instance; a field never set
 * keeps its default, zero for the status and null otherwise.
 */
package com.ellazo.android.kfido.asm.api.obj;

import com.ellazo.android.fido.uaf.application.GJson;
import com.ellazo.android.fido.uaf.protocol.Extension;
import com.ellazo.android.kfido.client.asmobj.GetInfoOut;

/**
 * ASM이 돌려주는 GetInfo 응답 메시지
 */
public class GetInfoResponse {
	private short statusCode;
	private GetInfoOut responseData;
	private Extension[] exts;

	public void setStatusCode(short statusCode) { this.statusCode = statusCode; }
	public short getStatusCode() { return statusCode; }
	public void setResponseData(GetInfoOut data) { this.responseData = data; }
	public GetInfoOut getResponseData() { return responseData; }
	public void setExts(Extension[] exts) { this.exts = exts; }
	public Extension[] getExts() { return exts; }

	public String toJSON() {
		return GJson.gson.toJson(this);
	}
}
