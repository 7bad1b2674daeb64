package com.ellazo.android.fido.uaf.auth.assertion;

/**
 * AuthAssertionDecoder가 UAFV1 인증 assertion TLV에서 꺼낸 값
 */
public class AuthAssertion {
	private byte[] aaid;
	private short authenticatorVersion;
	private byte authenticationMode;
	private short signatureAlgAndEncoding;
	private byte[] authnrNonce;
	private byte[] finalChallenge;
	private byte[] trContentHash;
	private byte[] keyId;
	private int signCounter;
	private byte[] signature;
	private byte[] signedData;

	public byte[] getAAID() { return aaid; }
	public void setAAID(byte[] aaid) { this.aaid = aaid; }
	public short getAuthenticatorVersion() { return authenticatorVersion; }
	public void setAuthenticatorVersion(short v) { this.authenticatorVersion = v; }
	public byte getAuthenticationMode() { return authenticationMode; }
	public void setAuthenticationMode(byte mode) { this.authenticationMode = mode; }
	public short getSignatureAlgAndEncoding() { return signatureAlgAndEncoding; }
	public void setSignatureAlgAndEncoding(short alg) { this.signatureAlgAndEncoding = alg; }
	public byte[] getAuthnrNonce() { return authnrNonce; }
	public void setAuthnrNonce(byte[] nonce) { this.authnrNonce = nonce; }
	public byte[] getFinalChallenge() { return finalChallenge; }
	public void setFinalChallenge(byte[] fc) { this.finalChallenge = fc; }
	public byte[] getTrContentHash() { return trContentHash; }
	public void setTrContentHash(byte[] hash) { this.trContentHash = hash; }
	public byte[] getKeyId() { return keyId; }
	public void setKeyId(byte[] keyId) { this.keyId = keyId; }
	public int getSignCounter() { return signCounter; }
	public void setSignCounter(int counter) { this.signCounter = counter; }
	public byte[] getSignature() { return signature; }
	public void setSignature(byte[] signature) { this.signature = signature; }
	public byte[] getSignedData() { return signedData; }
	public void setSignedData(byte[] signedData) { this.signedData = signedData; }
}
