/*
 * Plain holder for the string fields of a credential proof, with a readable toString.
 */
package com.soltato.dsdid.vc.core;

/**
 * VC core: proof property
 */
public class Proof {

	/**
	 * Stays null until setType is called; toString then prints "null".
	 */
	private String type;

	private String created;

	private String domain;

	/**
	 * Defaults to an empty string, unlike the fields without initialisers, which start null.
	 */
	private String proofPurpose = "";

	private String verificationMethod = "";

	private String challenge;

	private String proofValue;

	private String jws;

	public String getChallenge() {
		return challenge;
	}

	public String getCreated() {
		return created;
	}

	public String getDomain() {
		return domain;
	}

	public String getJws() {
		return jws;
	}

	/**
	 *
	 * @return 지정하지 않은 경우, 빈 문자열이 반환됨.
	 */
	public String getProofPurpose() {
		return proofPurpose;
	}

	public String getProofValue() {
		return proofValue;
	}

	public String getType() {
		return type;
	}

	/**
	 *
	 * @return 지정하지 않은 경우, 빈 문자열이 반환됨.
	 */
	public String getVerificationMethod() {
		return verificationMethod;
	}

	public void setChallenge(String s) {
		challenge = s;
	}

	public void setCreated(String s) {
		created = s;
	}

	/**
	 * 필수 속성이 아니므로 값을 null로 설정할 수 있음.
	 * @param s 개별속성이 허용하는 값이면 됨. null 설정 허용
	 */
	public void setDomain(String s) {
		domain = s;
	}

	public void setJws(String s) {
		jws = s;
	}

	/**
	 * Accepts null, which replaces the empty-string default, so getProofPurpose may then return
	 * null.
	 */
	public void setProofPurpose(String s) {
		proofPurpose = s;
	}

	public void setProofValue(String s) {
		proofValue = s;
	}

	/**
	 * Rejects "" with NullPointerException; a null argument also throws NullPointerException, from
	 * calling equals on it. Whitespace such as " " passes.
	 */
	public void setType(String s) {
		if (s.equals("")) {
			throw new NullPointerException("the type value is null ");
		}
		
		type = s;
	}

	/**
	 * As with setProofPurpose, null here overrides the empty default.
	 */
	public void setVerificationMethod(String s) {
		verificationMethod = s;
	}

	/**
	 * Prints every field in declaration order, with unset ones shown as "null".
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Proof [type=");
		builder.append(type);
		builder.append(", created=");
		builder.append(created);
		builder.append(", domain=");
		builder.append(domain);
		builder.append(", proofPurpose=");
		builder.append(proofPurpose);
		builder.append(", verificationMethod=");
		builder.append(verificationMethod);
		builder.append(", challenge=");
		builder.append(challenge);
		builder.append(", proofValue=");
		builder.append(proofValue);
		builder.append(", jws=");
		builder.append(jws);
		builder.append("]");
		return builder.toString();
	}

}
