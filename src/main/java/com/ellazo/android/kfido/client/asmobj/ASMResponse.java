/*
 * JSON form of an ASM response through the inherited gson. fromJSON parses into a temporary
 * instance and copies the status code, response data and extensions onto this object, leaving what
 * the superclass constructor set.
 */
package com.ellazo.android.kfido.client.asmobj;

import com.ellazo.android.fido.uaf.protocol.Extension;
import com.ellazo.android.kfido.client.AsmMessageBase;

/**
 * ASM 응답 메시지. responseData의 클래스는 생성 시 넘긴 subDatatype(GetInfoOut 등)으로 정해진다.
 */
public class ASMResponse extends AsmMessageBase {
	private short statusCode;
	private Object responseData;
	private Extension[] exts;

	public ASMResponse(String subDatatype) {
		super(subDatatype);
	}

	public void fromJSON(String json) {
		ASMResponse r = gson.fromJson(json, ASMResponse.class);
		this.statusCode = r.statusCode;
		this.responseData = r.responseData;
		this.exts = r.exts;
	}

	public String toJSON() {
		return gson.toJson(this, ASMResponse.class);
	}

	public short getStatusCode() { return statusCode; }
	/**
	 * Takes an int and keeps only its low 16 bits, so 65537 becomes 1.
	 */
	public void setStatusCode(int statusCode) { this.statusCode = (short) statusCode; }
	public Object getResponseData() { return responseData; }
	public void setResponseData(Object responseData) { this.responseData = responseData; }
	public Extension[] getExts() { return exts; }
	public void setExts(Extension[] exts) { this.exts = exts; }
}
