/*
 * Builds and parses the authenticator register command. encode checks the required fields and
 * writes the index, app ID, final challenge hash, username, attestation type and access token in
 * that order. It then adds the optional user verify token and any extensions, all inside the outer
 * command tag. decode reads elements in any order and rejects unknown tags that are not extension
 * tags. decode requires only the index, final challenge and access token. The tag constants here
 * are shared with the response, sign and deregister classes.
 */
package com.ellazo.android.kfido.asm;

import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.protocol.Extension;
import com.ellazo.android.fido.uaf.util.ByteHelper;
import com.ellazo.android.fido.uaf.util.TLVHelper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * 인증장치 등록 명령 TLV (TAG_UAFV1_REGISTER_CMD)
 */
public class RegisterCmd {
	public static final short TAG_UAFV1_REGISTER_CMD = 0x3402;
	static final short TAG_USERVERIFY_TOKEN = 0x2803;
	static final short TAG_APPID = 0x2804;
	static final short TAG_KEYHANDLE_ACCESS_TOKEN = 0x2805;
	static final short TAG_USERNAME = 0x2806;
	static final short TAG_ATTESTATION_TYPE = 0x2807;
	static final short TAG_AUTHENTICATOR_INDEX = 0x280D;
	static final short TAG_FINAL_CHALLENGE_HASH = 0x2E0A;

	/**
	 * Boxed so decode can tell a missing index element from index 0.
	 */
	private Byte authenticatorIndex;
	private byte[] appId;
	private byte[] finalChallenge;
	private byte[] username;
	/**
	 * Stays 0 when decode finds no attestation type element.
	 */
	private short attestationType;
	private byte[] kHAccessToken;
	private byte[] userVerifyToken;
	private ExtensionData[] extensions;

	public Byte getAuthenticatorIndex() { return authenticatorIndex; }
	public void setAuthenticatorIndex(byte index) { this.authenticatorIndex = index; }
	public byte[] getAppId() { return appId; }
	public void setAppId(byte[] appId) { this.appId = appId; }
	public byte[] getFinalChallenge() { return finalChallenge; }
	public void setFinalChallenge(byte[] finalChallenge) { this.finalChallenge = finalChallenge; }
	public byte[] getUsername() { return username; }
	public void setUsername(byte[] username) { this.username = username; }
	public short getAttestationType() { return attestationType; }
	public void setAttestationType(short attestationType) { this.attestationType = attestationType; }
	public byte[] getKHAccessToken() { return kHAccessToken; }
	public void setKHAccessToken(byte[] token) { this.kHAccessToken = token; }
	public byte[] getUserVerifyToken() { return userVerifyToken; }
	public void setUserVerifyToken(byte[] token) { this.userVerifyToken = token; }
	public ExtensionData[] getExtensions() { return extensions; }
	public void setExtensions(ExtensionData[] extensions) { this.extensions = extensions; }

	/** ASM 요청의 확장(Base64URL 데이터)을 명령의 확장으로 옮긴다. */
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
	public ArrayList<byte[]> getRpSignedDataList() {
		// Null when no extension has this ID, otherwise the data of every matching one, in order.
		return ExtensionData.dataOf(extensions, "ID_KFIDO_RP_TOBE_SIGNDATA");
	}

	public byte[] encode() throws AuthException {
		// appId and username are required here, although decode accepts commands without them.
		if (authenticatorIndex == null || appId == null || finalChallenge == null || username == null || kHAccessToken == null)
			throw new AuthException("RegisterCmd 필수 값이 없음");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A byte element is always 5 bytes: 2 of tag, 2 of length and 1 of value.
		out.write(TlvWriter.byteElement(TAG_AUTHENTICATOR_INDEX, authenticatorIndex), 0, 5);
		writeTo(out, TlvWriter.element(TAG_APPID, appId));
		writeTo(out, TlvWriter.element(TAG_FINAL_CHALLENGE_HASH, finalChallenge));
		writeTo(out, TlvWriter.element(TAG_USERNAME, username));
		writeTo(out, TlvWriter.shortElement(TAG_ATTESTATION_TYPE, attestationType));
		writeTo(out, TlvWriter.element(TAG_KEYHANDLE_ACCESS_TOKEN, kHAccessToken));
		if (userVerifyToken != null)
			writeTo(out, TlvWriter.element(TAG_USERVERIFY_TOKEN, userVerifyToken));
		if (extensions != null)
			for (ExtensionData e : extensions)
				writeTo(out, e.encode());
		return TlvWriter.element(TAG_UAFV1_REGISTER_CMD, out.toByteArray());
	}

	/**
	 * ByteArrayOutputStream.write with an array range declares no IOException, so callers need no
	 * try block.
	 */
	static void writeTo(ByteArrayOutputStream out, byte[] b) {
		out.write(b, 0, b.length);
	}

	public static RegisterCmd decode(byte[] buf) throws AuthException {
		if (TLVHelper.getTag(buf, 0) != TAG_UAFV1_REGISTER_CMD)
			throw new AuthException("첫번째 태그가 TAG_UAFV1_REGISTER_CMD가 아님");
		// The mask reads the outer length as unsigned, so the walk ends at most 4 + 65535 bytes
		// in.
		int end = 4 + (TLVHelper.getLength(buf, 0) & 0xffff);
		RegisterCmd cmd = new RegisterCmd();
		ArrayList<ExtensionData> exts = new ArrayList<ExtensionData>();
		int p = 4;
		while (p < end) {
			short tag = TLVHelper.getTag(buf, p);
			int len = TLVHelper.getLength(buf, p) & 0xffff;
			byte[] v = TLVHelper.getValue(buf, p + 4, len);
			switch (tag) {
				// Only the first value byte is used for the index.
				case TAG_AUTHENTICATOR_INDEX: cmd.authenticatorIndex = v[0]; break;
				case TAG_APPID: cmd.appId = v; break;
				case TAG_FINAL_CHALLENGE_HASH: cmd.finalChallenge = v; break;
				case TAG_USERNAME: cmd.username = v; break;
				case TAG_ATTESTATION_TYPE: cmd.attestationType = TLVHelper.getShortValue(v, 0); break;
				case TAG_KEYHANDLE_ACCESS_TOKEN: cmd.kHAccessToken = v; break;
				case TAG_USERVERIFY_TOKEN: cmd.userVerifyToken = v; break;
				default:
					// Any other tag ends decoding with an AuthException, even when the earlier
					// elements were valid.
					if (ExtensionData.isExtensionTag(tag)) exts.add(ExtensionData.decode(tag, v));
					else throw new AuthException("알 수 없는 태그: " + tag);
			}
			p += 4 + len;
		}
		if (cmd.authenticatorIndex == null || cmd.finalChallenge == null || cmd.kHAccessToken == null)
			throw new AuthException("RegisterCmd 필수 태그가 없음");
		if (!exts.isEmpty())
			cmd.extensions = exts.toArray(new ExtensionData[0]);
		return cmd;
	}

	@Override
	public String toString() {
		// Shows only the number of extensions and leaves out the username and tokens.
		return "RegisterCmd [authenticatorIndex=" + authenticatorIndex + ", appId=" + (appId == null ? null : new String(appId))
				+ ", finalChallenge=" + ByteHelper.byteArrayToHexString(finalChallenge) + ", attestationType=" + attestationType
				+ ", extensions=" + (extensions == null ? 0 : extensions.length) + "]";
	}
}
