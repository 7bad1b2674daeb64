/*
 * JSON form of an ASM request, using the gson instance that comes from AsmMessageBase. fromJSON
 * parses into a temporary ASMRequest and copies the five fields declared here onto this object, so
 * state set by the superclass constructor is left alone.
 */
package com.ellazo.android.kfido.client.asmobj;

import com.ellazo.android.fido.uaf.protocol.Extension;
import com.ellazo.android.fido.uaf.protocol.Version;
import com.ellazo.android.kfido.client.AsmMessageBase;

/**
 * ASM 요청 메시지. 파싱한 args의 클래스는 requestType으로 정해진다(Register면 RegisterIn 등).
 */
public class ASMRequest extends AsmMessageBase {
	private Request requestType;
	private Version asmVersion;
	private int authenticatorIndex;
	private Object args;
	private Extension[] exts;

	public ASMRequest(String subDatatype) {
		super(subDatatype);
	}

	public void fromJSON(String json) {
		// Any field missing from the JSON ends up null or 0 on this object once it is copied over.
		ASMRequest r = gson.fromJson(json, ASMRequest.class);
		this.requestType = r.requestType;
		this.asmVersion = r.asmVersion;
		this.authenticatorIndex = r.authenticatorIndex;
		this.args = r.args;
		this.exts = r.exts;
	}

	public String toJSON() {
		// Serialized against ASMRequest.class, so the fields declared here are written.
		return gson.toJson(this, ASMRequest.class);
	}

	public Request getRequestType() { return requestType; }
	public void setRequestType(Request requestType) { this.requestType = requestType; }
	public Version getAsmVersion() { return asmVersion; }
	public void setAsmVersion(Version asmVersion) { this.asmVersion = asmVersion; }
	public int getAuthenticatorIndex() { return authenticatorIndex; }
	public void setAuthenticatorIndex(int authenticatorIndex) { this.authenticatorIndex = authenticatorIndex; }
	public Object getArgs() { return args; }
	public void setArgs(Object args) { this.args = args; }
	public Extension[] getExts() { return exts; }
	public void setExts(Extension[] exts) { this.exts = exts; }
}
