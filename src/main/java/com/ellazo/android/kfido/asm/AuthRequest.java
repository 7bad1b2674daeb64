/*
 * Models the authenticator's sign command. decode reads a TLV buffer whose outer element is tagged
 * TAG_UAFV1_SIGN_CMD and fills the fields from child elements in any order. encode writes them
 * back in a fixed order inside a new outer element. ASMActivity decodes a command, sets the user
 * verification token and encodes it again, and the extension getters find data by extension id
 * through ExtensionData.dataOf.
 */
package com.ellazo.android.kfido.asm;

import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.protocol.Extension;
import com.ellazo.android.fido.uaf.util.TLVHelper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * 인증장치 서명 명령 TLV (TAG_UAFV1_SIGN_CMD)
 */
public class AuthRequest {
	public static final short TAG_UAFV1_SIGN_CMD = 0x3403;
	static final short TAG_TRANSACTION_CONTENT = 0x2810;

	/**
	 * Boxed so that null means the index tag was absent.
	 */
	private Byte authenticatorIndex;
	private byte[] appId;
	private byte[] finalChallenge;
	private byte[] transactionContent;
	private byte[] kHAccessToken;
	private byte[] userVerificationToken;
	/**
	 * Holds one entry per key-handle element, since that tag may repeat.
	 */
	private byte[][] keyHandles;
	private ExtensionData[] extensions;

	public Byte getAuthenticatorIndex() { return authenticatorIndex; }
	public void setAuthenticatorIndex(byte index) { this.authenticatorIndex = index; }
	public void setAppId(byte[] appId) { this.appId = appId; }
	public byte[] getFinalChallenge() { return finalChallenge; }
	public void setFinalChallenge(byte[] finalChallenge) { this.finalChallenge = finalChallenge; }
	public byte[] getTransactionContent() { return transactionContent; }
	public void setTransactionContent(byte[] content) { this.transactionContent = content; }
	public byte[] getKHAccessToken() { return kHAccessToken; }
	public void setKHAccessToken(byte[] token) { this.kHAccessToken = token; }
	public byte[] getUserVerificationToken() { return userVerificationToken; }
	public void setUserVerificationToken(byte[] token) { this.userVerificationToken = token; }
	public byte[][] getKeyHandles() { return keyHandles; }
	public void setKeyHandles(byte[][] keyHandles) { this.keyHandles = keyHandles; }

	public void setExtensions(Extension[] exts) {
		if (exts == null) {
			extensions = null;
			return;
		}
		extensions = new ExtensionData[exts.length];
		for (int i = 0; i < exts.length; i++)
			extensions[i] = ExtensionData.fromExtension(exts[i]);
	}

	/** RP가 서명을 요청한 데이터 (ID_KFIDO_RP_TOBE_SIGNDATA) */
	public ArrayList<byte[]> getAttachedDataList() {
		return ExtensionData.dataOf(extensions, "ID_KFIDO_RP_TOBE_SIGNDATA");
	}

	public byte[] getKCertCmd() {
		ArrayList<byte[]> list = ExtensionData.dataOf(extensions, "ID_KFIDO_CERTIFICATE");
		// Only the first matching entry is returned, and null means no extension has that id.
		return list == null ? null : list.get(0);
	}

	public boolean hasUserCert() {
		return getUserCert() != null;
	}

	public byte[] getUserCert() {
		ArrayList<byte[]> list = ExtensionData.dataOf(extensions, "ID_KFIDO_SIGNCERT");
		return list == null ? null : list.get(0);
	}

	public String getCertPassword() {
		ArrayList<byte[]> list = ExtensionData.dataOf(extensions, "ID_KFIDO_CERT_PASSWORD");
		// The bytes are turned into text with the platform default charset.
		return list == null ? null : new String(list.get(0));
	}

	public byte[] encode() throws AuthException {
		// These five must be set; transaction content, the verification token and extensions are
		// optional.
		if (authenticatorIndex == null || appId == null || finalChallenge == null || kHAccessToken == null || keyHandles == null)
			throw new AuthException("SignCmd 필수 값이 없음");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The fixed order is index, appId, challenge hash, optional transaction content, access
		// token, optional verification token, each key handle, and then each extension.
		RegisterCmd.writeTo(out, TlvWriter.byteElement(RegisterCmd.TAG_AUTHENTICATOR_INDEX, authenticatorIndex));
		RegisterCmd.writeTo(out, TlvWriter.element(RegisterCmd.TAG_APPID, appId));
		RegisterCmd.writeTo(out, TlvWriter.element(RegisterCmd.TAG_FINAL_CHALLENGE_HASH, finalChallenge));
		if (transactionContent != null)
			RegisterCmd.writeTo(out, TlvWriter.element(TAG_TRANSACTION_CONTENT, transactionContent));
		RegisterCmd.writeTo(out, TlvWriter.element(RegisterCmd.TAG_KEYHANDLE_ACCESS_TOKEN, kHAccessToken));
		if (userVerificationToken != null)
			RegisterCmd.writeTo(out, TlvWriter.element(RegisterCmd.TAG_USERVERIFY_TOKEN, userVerificationToken));
		for (byte[] kh : keyHandles)
			RegisterCmd.writeTo(out, TlvWriter.element(RegisterResponse2.TAG_KEYHANDLE, kh));
		if (extensions != null)
			for (ExtensionData e : extensions)
				RegisterCmd.writeTo(out, e.encode());
		return TlvWriter.element(TAG_UAFV1_SIGN_CMD, out.toByteArray());
	}

	public static AuthRequest decode(byte[] buf) throws AuthException {
		if (TLVHelper.getTag(buf, 0) != TAG_UAFV1_SIGN_CMD)
			throw new AuthException("첫번째 태그가 TAG_UAFV1_SIGN_CMD가 아님");
		// end is one past the outer value: the 4 header bytes plus the length read unsigned, so a
		// length of 0x0040 gives end 68. Masking keeps lengths above 0x7FFF positive.
		int end = 4 + (TLVHelper.getLength(buf, 0) & 0xffff);
		AuthRequest req = new AuthRequest();
		ArrayList<byte[]> handles = new ArrayList<byte[]>();
		ArrayList<ExtensionData> exts = new ArrayList<ExtensionData>();
		int p = 4;
		while (p < end) {
			short tag = TLVHelper.getTag(buf, p);
			int len = TLVHelper.getLength(buf, p) & 0xffff;
			// getValue checks the range, so a child whose length runs past the buffer throws
			// AuthException.
			byte[] v = TLVHelper.getValue(buf, p + 4, len);
			switch (tag) {
				// Only the first byte of the value is used.
				case RegisterCmd.TAG_AUTHENTICATOR_INDEX: req.authenticatorIndex = v[0]; break;
				case RegisterCmd.TAG_APPID: req.appId = v; break;
				case RegisterCmd.TAG_FINAL_CHALLENGE_HASH: req.finalChallenge = v; break;
				case TAG_TRANSACTION_CONTENT: req.transactionContent = v; break;
				case RegisterCmd.TAG_KEYHANDLE_ACCESS_TOKEN: req.kHAccessToken = v; break;
				case RegisterCmd.TAG_USERVERIFY_TOKEN: req.userVerificationToken = v; break;
				case RegisterResponse2.TAG_KEYHANDLE: handles.add(v); break;
				default:
					// A tag that is neither known nor an extension fails the whole decode.
					if (ExtensionData.isExtensionTag(tag)) exts.add(ExtensionData.decode(tag, v));
					else throw new AuthException("알 수 없는 태그: " + tag);
			}
			// Skips the 4-byte header and the value to reach the next child.
			p += 4 + len;
		}
		// appId and transaction content may still be missing after decode, and encode later
		// rejects a missing appId.
		if (req.authenticatorIndex == null || req.finalChallenge == null || req.kHAccessToken == null || handles.isEmpty())
			throw new AuthException("SignCmd 필수 태그가 없음");
		req.keyHandles = handles.toArray(new byte[0][]);
		// extensions stays null when no extension is present, so encode writes none.
		if (!exts.isEmpty())
			req.extensions = exts.toArray(new ExtensionData[0]);
		return req;
	}
}
