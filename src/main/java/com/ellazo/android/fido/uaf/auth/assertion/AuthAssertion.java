/*
 * Holds the fields of a UAF V1 authentication assertion and encodes them as nested TLVs, building
 * each element with RegAssertion's helper and tags. encode_SignedData builds the SignedData
 * element, which is the part that gets signed. encode checks for a signature, then wraps a freshly
 * rebuilt SignedData and the signature in the outer assertion tag. Because encode rebuilds
 * SignedData from the current fields, the fields must not change between signing and encoding.
 */
package com.ellazo.android.fido.uaf.auth.assertion;

import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.util.ByteHelper;
import com.ellazo.android.fido.uaf.util.TLVHelper;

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
	/**
	 * Not part of either encoding; encode_SignedData always rebuilds the bytes from the fields.
	 */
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

	/** 서명 대상인 TAG_UAFV1_SIGNED_DATA TLV (태그 포함) */
	public byte[] encode_SignedData() throws AuthException {
		// trContentHash is the only optional byte array; the scalar fields default to zero.
		if (aaid == null || authnrNonce == null || finalChallenge == null || keyId == null)
			throw new AuthException("SignedData 필수 값이 없음");
		// Info is 5 bytes: version at 0 (2 bytes), authentication mode at 2, signature algorithm
		// and encoding at 3 (2 bytes); its element is 4 + 5 = 9 bytes.
		byte[] info = new byte[5];
		TLVHelper.setShortValue(authenticatorVersion, info, 0);
		info[2] = authenticationMode;
		TLVHelper.setShortValue(signatureAlgAndEncoding, info, 3);
		// The sign counter fills 4 bytes; unlike RegAssertion, no registration counter follows.
		byte[] counter = new byte[4];
		TLVHelper.setIntValue(signCounter, counter, 0);
		// Child order is AAID, info, authnrNonce, final challenge, optional trContentHash, key id,
		// counters; no element is built for a null trContentHash.
		return RegAssertion.element((short) 0x3E04, ByteHelper.mergeMultipleByteArray(
				RegAssertion.element(RegAssertion.TAG_AAID, aaid), RegAssertion.element(RegAssertion.TAG_ASSERTION_INFO, info),
				RegAssertion.element((short) 0x2E0F, authnrNonce), RegAssertion.element(RegAssertion.TAG_FINAL_CHALLENGE, finalChallenge),
				trContentHash == null ? null : RegAssertion.element((short) 0x2E10, trContentHash),
				RegAssertion.element(RegAssertion.TAG_KEYID, keyId), RegAssertion.element(RegAssertion.TAG_COUNTERS, counter)));
	}

	/** TAG_UAFV1_AUTH_ASSERTION { SignedData, Signature } */
	public byte[] encode() throws AuthException {
		// A missing signature is reported before encode_SignedData checks the other required
		// fields.
		if (signature == null)
			throw new AuthException("서명값이 없음");
		// Output is the outer 4-byte header, the SignedData TLV, then the signature TLV.
		return RegAssertion.element((short) 0x3E02, ByteHelper.mergeMultipleByteArray(encode_SignedData(),
				RegAssertion.element(RegAssertion.TAG_SIGNATURE, signature)));
	}
}
