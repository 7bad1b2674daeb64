/*
 * Plain holder for one authenticator row; AuthDBHelper fills every field except the attestation
 * private key from its table, and isAttestationFull and isAttestationSurrogate test whether
 * attestationTypes contains the matching constant.
 */
package com.ellazo.android.kfido.authenticator.db;

/**
 * 인증장치 DB의 인증장치 정보 (AAID, 알고리즘, 등록 카운터, Wrapping Key, 증명 개인키)
 */
public class AuthAuthenticatorRecord {
	/** UAF 증명 방식: basic full / basic surrogate */
	public static final short ATTESTATION_BASIC_FULL = 15879;
	/**
	 * Compared only as raw short values against the entries of attestationTypes.
	 */
	public static final short ATTESTATION_BASIC_SURROGATE = 15880;

	private byte[] aaid;
	/**
	 * A byte, so AuthDBHelper narrows the stored INTEGER to fit.
	 */
	private byte authenticatorIndex;
	private short authenticatorVersion;
	private short authenticationAlg;
	private short publicKeyAlgandEncoding;
	private short[] attestationTypes;
	private int regCounter;
	private byte[] wrapKey;
	private byte[] attestPrivKey;

	public byte[] getAAID() { return aaid; }
	public void setAAID(byte[] aaid) { this.aaid = aaid; }
	public byte getAuthenticatorIndex() { return authenticatorIndex; }
	public void setAuthenticatorIndex(byte index) { this.authenticatorIndex = index; }
	public short getAuthenticatorVersion() { return authenticatorVersion; }
	public void setAuthenticatorVersion(short v) { this.authenticatorVersion = v; }
	public short getAuthenticationAlg() { return authenticationAlg; }
	public void setAuthenticationAlg(short alg) { this.authenticationAlg = alg; }
	public short getPublicKeyAlgandEncoding() { return publicKeyAlgandEncoding; }
	public void setPublicKeyAlgandEncoding(short v) { this.publicKeyAlgandEncoding = v; }
	public short[] getAttestationTypes() { return attestationTypes; }
	public void setAttestationTypes(short[] types) { this.attestationTypes = types; }
	public int getRegCounter() { return regCounter; }
	public void setRegCounter(int regCounter) { this.regCounter = regCounter; }
	public byte[] getWrapKey() { return wrapKey; }
	public void setWrapKey(byte[] wrapKey) { this.wrapKey = wrapKey; }
	public byte[] getAttestPrivKey() { return attestPrivKey; }
	public void setAttestPrivKey(byte[] attestPrivKey) { this.attestPrivKey = attestPrivKey; }

	public boolean isAttestationFull() {
		return supports(ATTESTATION_BASIC_FULL);
	}

	public boolean isAttestationSurrogate() {
		return supports(ATTESTATION_BASIC_SURROGATE);
	}

	private boolean supports(short type) {
		// With no types list both attestation checks return false.
		if (attestationTypes == null)
			return false;
		// A linear scan that stops at the first equal entry; for types {15879} isAttestationFull
		// is true and isAttestationSurrogate false.
		for (short t : attestationTypes)
			if (t == type)
				return true;
		return false;
	}
}
