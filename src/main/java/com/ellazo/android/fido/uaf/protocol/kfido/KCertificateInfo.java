/*
 * Describes a registered certificate. Subject, issuer, validity, policy and serial number are kept
 * as plain strings. The signing certificate, vid, virtualIDinVID and caPubs are stored as
 * Base64URL strings and handed out as bytes by their accessors. fromJSON and toJSON map fields by
 * name through the shared Gson instance, so the JSON carries the encoded strings.
 */
package com.ellazo.android.fido.uaf.protocol.kfido;

import com.ellazo.android.fido.uaf.application.GJson;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;

/**
 * 등록된 인증서 정보 (주체 DN, 일련번호, 유효기간, 정책 등)
 */
public class KCertificateInfo {
	private String subjectDN;
	private String issuer;
	private String validityNotBefore;
	private String validityNotAfter;
	private String policy;
	private String policyID;
	private String subjectCN;
	private String subjectIssuer;
	/**
	 * Stored Base64URL-encoded so the JSON form stays text; the accessors below decode and encode
	 * on every call.
	 */
	private String signCert;
	private String serialNumber;
	private String vid;
	private String virtualIDinVID;
	private String caPubs;

	public KCertificateInfo() {
	}

	public static KCertificateInfo fromJSON(String json) {
		return GJson.gson.fromJson(json, KCertificateInfo.class);
	}

	public String toJSON() {
		return GJson.gson.toJson(this);
	}

	public String getSubjectDN() { return subjectDN; }
	public void setSubjectDN(String subjectDN) { this.subjectDN = subjectDN; }
	public String getIssuer() { return issuer; }
	public void setIssuer(String issuer) { this.issuer = issuer; }
	public String getValidityNotBefore() { return validityNotBefore; }
	public void setValidityNotBefore(String v) { this.validityNotBefore = v; }
	public String getValidityNotAfter() { return validityNotAfter; }
	public void setValidityNotAfter(String v) { this.validityNotAfter = v; }
	public String getPolicy() { return policy; }
	public void setPolicy(String policy) { this.policy = policy; }
	public String getPolicyID() { return policyID; }
	public void setPolicyID(String policyID) { this.policyID = policyID; }
	public String getSubjectCN() { return subjectCN; }
	public void setSubjectCN(String subjectCN) { this.subjectCN = subjectCN; }
	public String getSubjectIssuer() { return subjectIssuer; }
	public void setSubjectIssuer(String subjectIssuer) { this.subjectIssuer = subjectIssuer; }
	/**
	 * A null field comes back as null rather than an empty array, and a null argument to a setter
	 * stores null.
	 */
	public byte[] getSignCert() { return Base64URLHelper.decode(signCert); }
	public void setSignCert(byte[] signCert) { this.signCert = Base64URLHelper.encodeToString(signCert); }
	public String getSerialNumber() { return serialNumber; }
	public void setSerialNumber(String serialNumber) { this.serialNumber = serialNumber; }
	public byte[] getVid() { return Base64URLHelper.decode(vid); }
	public void setVid(byte[] vid) { this.vid = Base64URLHelper.encodeToString(vid); }
	public byte[] getVirtualIDinVID() { return Base64URLHelper.decode(virtualIDinVID); }
	public void setVirtualIDinVID(byte[] v) { this.virtualIDinVID = Base64URLHelper.encodeToString(v); }
	public byte[] getCaPubs() { return Base64URLHelper.decode(caPubs); }
	public void setCaPubs(byte[] caPubs) { this.caPubs = Base64URLHelper.encodeToString(caPubs); }

	@Override
	public String toString() {
		// Prints only the subject, issuer, serial number, validity range and policy. The two
		// validity strings are joined with a tilde, and the binary fields and the remaining names
		// are left out.
		return "KCertificateInfo [subjectDN=" + subjectDN + ", issuer=" + issuer + ", serialNumber=" + serialNumber
				+ ", validity=" + validityNotBefore + "~" + validityNotAfter + ", policy=" + policy + "]";
	}
}
