/*
 * Builds and parses the TLV encoding of a UAF V1 registration assertion, and supplies the element
 * helper and tag numbers that AuthAssertion also uses. Each element is a 2-byte tag, a 2-byte
 * length and the value, so every header is 4 bytes. encode_KRD assembles key registration data
 * from the fields; encode adds a basic full attestation (signature and certificates) or a
 * surrogate one (signature only) and wraps both in the outer tag. decode reads back only the key
 * id, AAID, final challenge and public key, and rejects input without a key id.
 */
package com.ellazo.android.fido.uaf.auth.assertion;

import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.util.ByteHelper;
import com.ellazo.android.fido.uaf.util.TLVHelper;

/**
 * UAFV1 등록 assertion: TAG_UAFV1_REG_ASSERTION { TAG_UAFV1_KRD {...}, TAG_ATTESTATION_BASIC_FULL|SURROGATE {...} }
 */
public class RegAssertion {
	public static final short TAG_UAFV1_REG_ASSERTION = 0x3E01;
	public static final short TAG_UAFV1_KRD = 0x3E03;
	public static final short TAG_ATTESTATION_BASIC_FULL = 0x3E07;
	public static final short TAG_ATTESTATION_BASIC_SURROGATE = 0x3E08;
	public static final short TAG_ATTESTATION_CERT = 0x2E05;
	public static final short TAG_SIGNATURE = 0x2E06;
	public static final short TAG_KEYID = 0x2E09;
	public static final short TAG_FINAL_CHALLENGE = 0x2E0A;
	public static final short TAG_AAID = 0x2E0B;
	public static final short TAG_PUB_KEY = 0x2E0C;
	public static final short TAG_COUNTERS = 0x2E0D;
	public static final short TAG_ASSERTION_INFO = 0x2E0E;

	private byte[] aaid;
	private short authenticatorVersion;
	private byte authenticationMode;
	private short signatureAlgAndEncoding;
	private short publicKeyAlgAndEncoding;
	private byte[] finalChallenge;
	private byte[] keyId;
	private int regCounter;
	private int signCounter;
	private byte[] publicKey;
	/**
	 * Selects the attestation block encode writes: true for basic full with certificates, false
	 * for surrogate with only the signature.
	 */
	private boolean attestationBasicFull;
	private byte[][] certificates;
	private byte[] signature;

	public void setAAID(byte[] aaid) { this.aaid = aaid; }
	public void setAuthenticatorVersion(short v) { this.authenticatorVersion = v; }
	public void setAuthenticationMode(byte mode) { this.authenticationMode = mode; }
	public void setSignatureAlgAndEncoding(short alg) { this.signatureAlgAndEncoding = alg; }
	public void setPublicKeyAlgAndEncoding(short alg) { this.publicKeyAlgAndEncoding = alg; }
	public void setFinalChallenge(byte[] fc) { this.finalChallenge = fc; }
	public byte[] getKeyId() { return keyId; }
	public void setKeyId(byte[] keyId) { this.keyId = keyId; }
	public void setRegCounter(int counter) { this.regCounter = counter; }
	public void setSignCounter(int counter) { this.signCounter = counter; }
	public void setPublicKey(byte[] publicKey) { this.publicKey = publicKey; }
	public void setAttestationBasicFull(boolean full) { this.attestationBasicFull = full; }
	public void setCertificates(byte[][] certificates) { this.certificates = certificates; }
	public void setSignature(byte[] signature) { this.signature = signature; }

	/** 서명 대상인 KRD TLV (태그 포함) */
	public byte[] encode_KRD() throws AuthException {
		if (aaid == null || finalChallenge == null || keyId == null || publicKey == null)
			throw new AuthException("KRD 필수 값이 없음");
		// Seven bytes, two more than AuthAssertion's info: the public key algorithm and encoding
		// follow at offset 5.
		byte[] info = new byte[7];
		TLVHelper.setShortValue(authenticatorVersion, info, 0);
		info[2] = authenticationMode;
		TLVHelper.setShortValue(signatureAlgAndEncoding, info, 3);
		TLVHelper.setShortValue(publicKeyAlgAndEncoding, info, 5);
		// Sign counter at 0, registration counter at 4, 4 bytes each.
		byte[] counters = new byte[8];
		TLVHelper.setIntValue(signCounter, counters, 0);
		TLVHelper.setIntValue(regCounter, counters, 4);
		// Children in the order AAID, info, final challenge, key id, counters, public key.
		return element(TAG_UAFV1_KRD, ByteHelper.mergeMultipleByteArray(
				element(TAG_AAID, aaid), element(TAG_ASSERTION_INFO, info), element(TAG_FINAL_CHALLENGE, finalChallenge),
				element(TAG_KEYID, keyId), element(TAG_COUNTERS, counters), element(TAG_PUB_KEY, publicKey)));
	}

	public byte[] encode() throws AuthException {
		if (signature == null)
			throw new AuthException("서명값이 없음");
		byte[] att;
		if (attestationBasicFull) {
			byte[] certs = new byte[0];
			// A null certificates array gives a full attestation holding only the signature.
			if (certificates != null)
				for (byte[] c : certificates)
					certs = ByteHelper.mergeMultipleByteArray(certs, element(TAG_ATTESTATION_CERT, c));
			// Signature first, then each certificate as its own element in array order.
			att = element(TAG_ATTESTATION_BASIC_FULL, ByteHelper.mergeMultipleByteArray(element(TAG_SIGNATURE, signature), certs));
		} else {
			att = element(TAG_ATTESTATION_BASIC_SURROGATE, element(TAG_SIGNATURE, signature));
		}
		// encode_KRD checks its required fields only after the attestation has been built.
		return element(TAG_UAFV1_REG_ASSERTION, ByteHelper.mergeMultipleByteArray(encode_KRD(), att));
	}

	/** 등록 assertion TLV에서 KeyID를 읽는다(ASM이 등록 정보를 저장할 때 쓴다). */
	public static RegAssertion decode(byte[] buf) throws AuthException {
		// Fixed layout: outer tag at 0 and its length at 2, KRD tag at 4 and its length at 6, KRD
		// value from 8.
		if (TLVHelper.getTag(buf, 0) != TAG_UAFV1_REG_ASSERTION || TLVHelper.getTag(buf, 4) != TAG_UAFV1_KRD)
			throw new AuthException("TAG_UAFV1_REG_ASSERTION/KRD가 아님");
		RegAssertion ret = new RegAssertion();
		// The length is masked to its unsigned 16-bit value; a KRD length of 0x0120 gives end = 8
		// + 288 = 296.
		int end = 8 + (TLVHelper.getLength(buf, 4) & 0xffff);
		int p = 8;
		while (p < end) {
			short tag = TLVHelper.getTag(buf, p);
			int len = TLVHelper.getLength(buf, p) & 0xffff;
			// Tags other than these four, such as info and counters, are skipped by their length.
			byte[] v = TLVHelper.getValue(buf, p + 4, len);
			if (tag == TAG_KEYID) ret.keyId = v;
			else if (tag == TAG_AAID) ret.aaid = v;
			else if (tag == TAG_FINAL_CHALLENGE) ret.finalChallenge = v;
			else if (tag == TAG_PUB_KEY) ret.publicKey = v;
			// Moves past header and value; a repeated tag overwrites the earlier value.
			p += 4 + len;
		}
		// Anything after the KRD, such as the attestation, is never read.
		if (ret.keyId == null)
			throw new AuthException("KeyID가 없음");
		return ret;
	}

	static byte[] element(short tag, byte[] value) {
		byte[] ret = new byte[4 + value.length];
		TLVHelper.setTag(tag, ret, 0);
		// The value length is stored as a 2-byte short at offset 2; a 16-byte key id gives a
		// 20-byte element.
		TLVHelper.setLength((short) value.length, ret, 2);
		TLVHelper.setValue(value, ret, 4);
		return ret;
	}
}
