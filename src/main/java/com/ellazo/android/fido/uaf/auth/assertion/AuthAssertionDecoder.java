/*
 * Decodes a TLV byte buffer holding a UAF authentication assertion into an AuthAssertion,
 * rejecting malformed, misplaced, duplicated or missing fields. The public decode checks the outer
 * assertion tag, then walks its children through the private recursive decode, which dispatches on
 * the tag to one method per field. Each field method returns the bytes it consumed, its 4-byte
 * header plus the value length, so the caller's loop can advance. tagTable is instance state,
 * reset on each public call, that records which tags were seen; it serves both the duplicate
 * checks and the closing required-tag check. The signed-data block and the signature sit directly
 * under the outer tag, and every other field sits inside the signed-data block.
 */
package com.ellazo.android.fido.uaf.auth.assertion;

import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.auth.common.Tags;
import com.ellazo.android.fido.uaf.util.TLVHelper;

import java.util.Hashtable;

public class AuthAssertionDecoder {
	/**
	 * Maps each tag listed in initTagTable to whether it has been decoded yet in the current
	 * buffer.
	 */
	private Hashtable<Short, Boolean> tagTable;

	/**
	 * Returns the number of bytes consumed from start, not an absolute offset. parentTag is the
	 * tag of the enclosing block and is passed on so each field decoder can check where it sits.
	 */
	private int decode(AuthAssertion authAssertion, byte[] buffer, int start, short parentTag) throws AuthException {
		short tag;
		int offset;
		// Confirms that the 4-byte header and the declared value length fit inside the buffer
		// before any field decoder reads.
		checkLength(buffer, start);
		tag = TLVHelper.getTag(buffer, start);
		if (Tags.isCompositeTag(tag)) {
			switch (tag) {
				case 15876:
				offset = decodeSigned_Data(authAssertion, buffer, start, parentTag);
				break;

				default:
				// Among the other composite tags, 15889 is always rejected as an unknown critical
				// extension, and anything but 15890 goes through the generic unknown-tag rule.
				if (tag == 15889) {
					throw new AuthException("unknown Critical Extension");
				} else if (tag == 15890) {
					// non-critical extension: skipped
					offset = TLVHelper.getLength(buffer, start + 2) + 4;
				} else {
					offset = decodeUnknwonTag(tag, TLVHelper.getLength(buffer, start + 2));
				}
			}
		} else {
			switch (tag) {
				case RegAssertion.TAG_AAID:
				offset = decodeAAID(authAssertion, buffer, start, parentTag);
				break;

				case RegAssertion.TAG_ASSERTION_INFO:
				offset = decodeAssertion_Info(authAssertion, buffer, start, parentTag);
				break;

				case 11791:
				offset = decodeAuthnr_Nonce(authAssertion, buffer, start, parentTag);
				break;

				case RegAssertion.TAG_COUNTERS:
				offset = decodeCounters(authAssertion, buffer, start, parentTag);
				break;

				case RegAssertion.TAG_FINAL_CHALLENGE:
				offset = decodeFinal_Challenge(authAssertion, buffer, start, parentTag);
				break;

				case RegAssertion.TAG_KEYID:
				offset = decodeKeyId(authAssertion, buffer, start, parentTag);
				break;

				case RegAssertion.TAG_SIGNATURE:
				offset = decodeSignature(authAssertion, buffer, start, parentTag);
				break;

				case 11792:
				offset = decodeTR_Content_Hash(authAssertion, buffer, start, parentTag);
				break;

				default:
				offset = decodeUnknwonTag(tag, TLVHelper.getLength(buffer, start + 2));
			}
		}
		return offset;
	}

	private int decodeAAID(AuthAssertion authAssertion, byte[] buffer, int start, short parentTag) throws AuthException {
		// Each field decoder first rejects a second occurrence of its tag and then checks that its
		// parent is the signed-data tag 15876.
		if (tagTable.get(RegAssertion.TAG_AAID) == true) {
			throw new AuthException("TLV에 Tag_AAID 태그가 중복됨");
		}
		if (parentTag != 15876) {
			throw new AuthException("Tag_AAID 태그가 Tag_UAFV1_Signed_Data 밖에 위치하고 있음");
		}
		short len;
		int offset;
		offset = 0;
		len = TLVHelper.getLength(buffer, start + 2);
		// An AAID value must be exactly 9 bytes, so a valid entry always consumes 9 + 4 = 13
		// bytes.
		if (len != 9) {
			throw new AuthException("Tag_AAID의 길이가 9가 아님");
		}
		authAssertion.setAAID(TLVHelper.getValue(buffer, start + 4, len));
		tagTable.put(RegAssertion.TAG_AAID, true);
		offset += len + 4;
		return offset;
	}

	private int decodeAssertion_Info(AuthAssertion authAssertion, byte[] buffer, int start, short parentTag) throws AuthException {
		if (tagTable.get(RegAssertion.TAG_ASSERTION_INFO) == true) {
			throw new AuthException("TLV에 Tag_Assertion_Info 태그가 중복됨");
		}
		if (parentTag != 15876) {
			throw new AuthException("Tag_Assertion_Info 태그가 Tag_UAFV1_Signed_Data 밖에 위치하고 있음");
		}
		short len;
		int offset;
		len = TLVHelper.getLength(buffer, start + 2);
		if (len != 5) {
			throw new AuthException("Tag_Assertion_Info의 길이가 5가 아님");
		}
		// The value is laid out as a 2-byte authenticator version, a 1-byte authentication mode,
		// and a 2-byte signature algorithm and encoding, making up the required 5 bytes.
		offset = start + 4;
		authAssertion.setAuthenticatorVersion(TLVHelper.getShortValue(buffer, offset));
		offset += 2;
		authAssertion.setAuthenticationMode(buffer[offset]);
		offset += 1;
		authAssertion.setSignatureAlgAndEncoding(TLVHelper.getShortValue(buffer, offset));
		tagTable.put(RegAssertion.TAG_ASSERTION_INFO, true);
		// offset served as a read cursor above and is replaced here by the consumed size, 5 + 4 =
		// 9.
		offset = len + 4;
		return offset;
	}

	private int decodeAuthnr_Nonce(AuthAssertion authAssertion, byte[] buffer, int start, short parentTag) throws AuthException {
		if (tagTable.get((short) 11791) == true) {
			throw new AuthException("TLV에 Tag_Authenticator_Nonce 태그가 중복됨");
		}
		if (parentTag != 15876) {
			throw new AuthException("Tag_Authenticator_Nonce 태그가 Tag_UAFV1_Signed_Data 밖에 위치하고 있음");
		}
		short len;
		int offset;
		len = TLVHelper.getLength(buffer, start + 2);
		offset = start + 4;
		// There is no length check here, so a nonce of any length that fits the buffer is
		// accepted.
		authAssertion.setAuthnrNonce(TLVHelper.getValue(buffer, offset, len));
		tagTable.put((short) 11791, true);
		offset = len + 4;
		return offset;
	}

	private int decodeCounters(AuthAssertion authAssertion, byte[] buffer, int start, short parentTag) throws AuthException {
		if (tagTable.get(RegAssertion.TAG_COUNTERS) == true) {
			throw new AuthException("TLV에 Tag_Counters 태그가 중복됨");
		}
		if (parentTag != 15876) {
			throw new AuthException("Tag_Counters 태그가 Tag_UAFV1_Signed_Data 밖에 위치하고 있음");
		}
		short len;
		int offset;
		offset = 0;
		len = TLVHelper.getLength(buffer, start + 2);
		// The counters value must be exactly 4 bytes and is read as one int sign counter.
		if (len != 4) {
			throw new AuthException("Tag_Counters의 길이가 4가 아님");
		}
		authAssertion.setSignCounter(TLVHelper.getIntValue(buffer, start + 4));
		tagTable.put(RegAssertion.TAG_COUNTERS, true);
		offset += len + 4;
		return offset;
	}

	private int decodeFinal_Challenge(AuthAssertion authAssertion, byte[] buffer, int start, short parentTag) throws AuthException {
		if (tagTable.get(RegAssertion.TAG_FINAL_CHALLENGE) == true) {
			throw new AuthException("TLV에 Tag_Final_Challenge 태그가 중복됨");
		}
		if (parentTag != 15876) {
			throw new AuthException("Tag_Final_Challenge 태그가 Tag_UAFV1_Signed_Data 밖에 위치하고 있음");
		}
		short len;
		int offset;
		len = TLVHelper.getLength(buffer, start + 2);
		offset = start + 4;
		authAssertion.setFinalChallenge(TLVHelper.getValue(buffer, offset, len));
		tagTable.put(RegAssertion.TAG_FINAL_CHALLENGE, true);
		offset = len + 4;
		return offset;
	}

	private int decodeKeyId(AuthAssertion authAssertion, byte[] buffer, int start, short parentTag) throws AuthException {
		if (tagTable.get(RegAssertion.TAG_KEYID) == true) {
			throw new AuthException("TLV에 Tag_KeyId 태그가 중복됨");
		}
		if (parentTag != 15876) {
			throw new AuthException("Tag_KeyId 태그가 Tag_UAFV1_Signed_Data 밖에 위치하고 있음");
		}
		short len;
		int offset;
		len = TLVHelper.getLength(buffer, start + 2);
		offset = start + 4;
		authAssertion.setKeyId(TLVHelper.getValue(buffer, offset, len));
		tagTable.put(RegAssertion.TAG_KEYID, true);
		offset = len + 4;
		return offset;
	}

	private int decodeSignature(AuthAssertion authAssertion, byte[] buffer, int start, short parentTag) throws AuthException {
		if (tagTable.get(RegAssertion.TAG_SIGNATURE) == true) {
			throw new AuthException("TLV에 Tag_Signature 태그가 중복됨");
		}
		// Unlike the other leaf fields, the signature sits beside the signed-data block, directly
		// under the outer assertion tag 15874.
		if (parentTag != 15874) {
			throw new AuthException("Tag_Signature 태그가 Tag_UAFV1_Auth_Assertion 밖에 위치하고 있음");
		}
		short len;
		int offset;
		len = TLVHelper.getLength(buffer, start + 2);
		offset = start + 4;
		authAssertion.setSignature(TLVHelper.getValue(buffer, offset, len));
		tagTable.put(RegAssertion.TAG_SIGNATURE, true);
		offset = len + 4;
		return offset;
	}

	private int decodeSigned_Data(AuthAssertion authAssertion, byte[] buffer, int start, short parentTag) throws AuthException {
		if (tagTable.get((short) 15876) == true) {
			throw new AuthException("TLV에 Tag_UAFV1_Signed_Data 태그가 중복됨");
		}
		if (parentTag != 15874) {
			throw new AuthException("Tag_UAFV1_Signed_Data 태그가 Tag_UAFV1_Auth_Assertion 밖에 위치하고 있음");
		}
		int offset;
		int decodingLen = 0;
		short len = TLVHelper.getLength(buffer, start + 2);
		offset = start + 4;
		// Children are decoded with 15876 as their parent. The do-while decodes at least one child
		// even when len is 0, and stops once the consumed total reaches or passes len.
		do {
			int n = decode(authAssertion, buffer, offset, (short) 15876);
			decodingLen += n;
			offset += n;
		} while (decodingLen < len);
		// An overshoot means the last child ran past the block's declared end. For example, len 40
		// with children of 13 and 30 bytes sums to 43 and is rejected.
		if (decodingLen != len) {
			throw new AuthException("Tag_UAFV1_Signed_Data의 길이와 실제 디코딩한 크기가 서로 다름");
		}
		// The seen flag is set only after all children decode, so a nested 15876 is caught by the
		// parent check rather than the duplicate check.
		tagTable.put((short) 15876, true);
		offset = len + 4;
		// The stored signed data spans the whole TLV including its 4-byte header; for len 60 it
		// copies 64 bytes from start.
		authAssertion.setSignedData(TLVHelper.getValue(buffer, start, offset));
		return offset;
	}

	private int decodeTR_Content_Hash(AuthAssertion authAssertion, byte[] buffer, int start, short parentTag) throws AuthException {
		if (tagTable.get((short) 11792) == true) {
			throw new AuthException("TLV에 Tag_Transaction_Content_Hash 태그가 중복됨");
		}
		if (parentTag != 15876) {
			throw new AuthException("Tag_Transaction_Content_Hash 태그가 Tag_UAFV1_Signed_Data 밖에 위치하고 있음");
		}
		short len;
		int offset;
		len = TLVHelper.getLength(buffer, start + 2);
		offset = start + 4;
		// The hash is optional: verifyTagTable does not require it, and decode(byte[]) checks it
		// against the authentication mode.
		authAssertion.setTrContentHash(TLVHelper.getValue(buffer, offset, len));
		tagTable.put((short) 11792, true);
		offset = len + 4;
		return offset;
	}

	private int decodeUnknwonTag(short tag, short len) throws AuthException {
		// A non-critical unknown tag is skipped by returning its full size, so decoding continues
		// after it.
		if (Tags.isCriticalTag(tag)) {
			throw new AuthException("Unknown 태그 " + "(" + tag + ")" + "가 Critical임");
		}
		return len + 4;
	}

	private short checkLength(byte[] buffer, int start) throws AuthException {
		// For example, a 10-byte buffer with start 4 and declared length 3 needs 4 + 4 + 3 = 11
		// bytes and is rejected; a negative length is rejected as well.
		if (buffer == null || start < 0 || start + 4 > buffer.length) {
			throw new AuthException("TLV 버퍼의 길이가 태그 헤더보다 짧음");
		}
		short len = TLVHelper.getLength(buffer, start + 2);
		if (len < 0 || start + 4 + len > buffer.length) {
			throw new AuthException("TLV 태그의 길이가 버퍼 크기를 벗어남");
		}
		return len;
	}

	private void initTagTable() {
		// Every known tag starts unseen. Calling this at the start of each public decode keeps
		// flags from an earlier buffer from causing false duplicate errors.
		tagTable = new Hashtable();
		tagTable.put((short) 15876, false);
		tagTable.put(RegAssertion.TAG_AAID, false);
		tagTable.put(RegAssertion.TAG_ASSERTION_INFO, false);
		tagTable.put((short) 11791, false);
		tagTable.put(RegAssertion.TAG_FINAL_CHALLENGE, false);
		tagTable.put(RegAssertion.TAG_KEYID, false);
		tagTable.put((short) 11792, false);
		tagTable.put(RegAssertion.TAG_COUNTERS, false);
		tagTable.put(RegAssertion.TAG_SIGNATURE, false);
	}

	/**
	 * Every tag set by initTagTable is required except 11792, the transaction content hash, which
	 * may be absent.
	 */
	private void verifyTagTable() throws AuthException {
		if (tagTable.get((short) 15876) == false) {
			throw new AuthException("디코딩된 TLV 버퍼에 SignedData가 없음");
		}
		if (tagTable.get(RegAssertion.TAG_AAID) == false) {
			throw new AuthException("디코딩된 TLV 버퍼에 AAID가 없음");
		}
		if (tagTable.get(RegAssertion.TAG_ASSERTION_INFO) == false) {
			throw new AuthException("디코딩된 TLV 버퍼에 AssertionInfo가 없음");
		}
		if (tagTable.get((short) 11791) == false) {
			throw new AuthException("디코딩된 TLV 버퍼에 AuthenticatorNonce가 없음");
		}
		if (tagTable.get(RegAssertion.TAG_FINAL_CHALLENGE) == false) {
			throw new AuthException("디코딩된 TLV 버퍼에 Final Challenge가 없음");
		}
		if (tagTable.get(RegAssertion.TAG_KEYID) == false) {
			throw new AuthException("디코딩된 TLV 버퍼에 KeyId가 없음");
		}
		if (tagTable.get(RegAssertion.TAG_COUNTERS) == false) {
			throw new AuthException("디코딩된 TLV 버퍼에 Counters가 없음");
		}
		if (tagTable.get(RegAssertion.TAG_SIGNATURE) == false) {
			throw new AuthException("디코딩된 TLV 버퍼에 Signature가 없음");
		}
	}

	public AuthAssertion decode(byte[] buffer) throws AuthException {
		int offset;
		int decodingLen;
		short len;
		AuthAssertion authAsson;
		authAsson = new AuthAssertion();
		decodingLen = 0;
		// The outer header must fit before its tag and length are read.
		checkLength(buffer, 0);
		short tag = TLVHelper.getTag(buffer, 0);
		if (tag != 15874) {
			throw new AuthException("첫번째 태그가 Tag_UAFV1_Auth_Assertion이 아님");
		}
		// The table is reset only after the outer tag passes. Children are then decoded with the
		// outer tag 15874 as parent, using the same consume-until-length loop as the signed-data
		// block.
		initTagTable();
		len = TLVHelper.getLength(buffer, 2);
		offset = 4;
		do {
			int n = decode(authAsson, buffer, offset, (short) 15874);
			decodingLen += n;
			offset += n;
		} while (decodingLen < len);
		if (decodingLen != len) {
			throw new AuthException("Tag_UAFV1_Auth_Assertion의 길이와 실제 디코딩한 크기가 서로 다름");
		}
		try {
			verifyTagTable();
		} catch (AuthException e) {
			throw e;
		}
		// Mode 1 forbids a transaction content hash and mode 2 requires one; any other mode is not
		// checked against it.
		if (authAsson.getAuthenticationMode() == 1) {
			if (authAsson.getTrContentHash() != null) {
				throw new AuthException("AuthenticationMode와 trContentHash가 부합되지 않음");
			}
		} else if (authAsson.getAuthenticationMode() == 2
				&& authAsson.getTrContentHash() == null) {
			throw new AuthException("AuthenticationMode와 trContentHash가 부합되지 않음");
		}
		return authAsson;
	}
}
