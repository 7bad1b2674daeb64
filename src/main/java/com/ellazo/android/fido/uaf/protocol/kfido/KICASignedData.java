/*
 * Carries the output of certificate signing: the signing certificate, the VID random value, and
 * raw and PKCS#7 signatures made with SHA-1 and SHA-2. Every field is kept as a Base64URL string,
 * and each accessor converts to or from bytes.
 */
package com.ellazo.android.fido.uaf.protocol.kfido;

import com.ellazo.android.fido.uaf.application.GJson;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;

/**
 * 인증 시 공동인증서로 서명한 데이터 (서명값, PKCS#7 SignedData, 서명 인증서, VID 난수)
 */
public class KICASignedData {
	private String signCert;
	private String vidRandom;
	private String signedDataWithSha1;
	private String signedDataWithSha2;
	private String p7SignedDataWithSha1;
	private String p7SignedDataWithSha2;

	/** json: the JSON as the ASM hands it to the terminal side, Base64URL-encoded (AuthSignHandler, RegisterProcessor) */
	public static KICASignedData fromJSON(String json) {
		// Two layers are unwrapped here. The argument is first Base64URL-decoded and read as
		// UTF-8, and only then parsed as JSON, so plain JSON text would not decode, unlike in
		// KExclusiveData.fromJSON. toJSON gives plain JSON, so its output must be encoded before
		// it can be read back here.
		return GJson.gson.fromJson(new String(Base64URLHelper.decode(json), java.nio.charset.StandardCharsets.UTF_8), KICASignedData.class);
	}

	public String toJSON() {
		return GJson.gson.toJson(this);
	}

	/**
	 * Null fields decode to null and null arguments encode to null.
	 */
	public byte[] getSignCert() { return Base64URLHelper.decode(signCert); }
	public void setSignCert(byte[] v) { this.signCert = Base64URLHelper.encodeToString(v); }
	public byte[] getVidRandom() { return Base64URLHelper.decode(vidRandom); }
	public void setVIDRandom(byte[] v) { this.vidRandom = Base64URLHelper.encodeToString(v); }
	public byte[] getSignedDataWithSha1() { return Base64URLHelper.decode(signedDataWithSha1); }
	public void setSignedDataWithSha1(byte[] v) { this.signedDataWithSha1 = Base64URLHelper.encodeToString(v); }
	public byte[] getSignedDataWithSha2() { return Base64URLHelper.decode(signedDataWithSha2); }
	public void setSignedDataWithSha2(byte[] v) { this.signedDataWithSha2 = Base64URLHelper.encodeToString(v); }
	public byte[] getP7SignedDataWithSha1() { return Base64URLHelper.decode(p7SignedDataWithSha1); }
	public void setP7SignedDataWithSha1(byte[] v) { this.p7SignedDataWithSha1 = Base64URLHelper.encodeToString(v); }
	public byte[] getP7SignedDataWithSha2() { return Base64URLHelper.decode(p7SignedDataWithSha2); }
	public void setP7SignedDataWithSha2(byte[] v) { this.p7SignedDataWithSha2 = Base64URLHelper.encodeToString(v); }
}
