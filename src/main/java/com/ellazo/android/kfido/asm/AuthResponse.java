/*
 * Builds and reads the authenticator's sign-command response TLV. encode writes a status element.
 * When the status is 0 it then writes either one username-and-keyhandle element per entry or a
 * single assertion element, followed by any extensions, all inside the outer response tag. parse
 * walks the same layout back, keeping the raw assertion bytes and collecting entries and
 * extensions into arrays that stay null when none are present. Both directions share tag constants
 * with RegisterCmd and RegisterResponse2 and write through RegisterCmd.writeTo and TlvWriter.
 */
package com.ellazo.android.kfido.asm;

import com.ellazo.android.fido.uaf.auth.assertion.AuthAssertion;
import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.protocol.Extension;
import com.ellazo.android.fido.uaf.util.ByteHelper;
import com.ellazo.android.fido.uaf.util.TLVHelper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * 인증장치 서명 응답 TLV (TAG_UAFV1_SIGN_CMD_RESPONSE { STATUS_CODE, USERNAME_AND_KEYHANDLE* | AUTHENTICATOR_ASSERTION, 확장 })
 */
public class AuthResponse {
	public static final short TAG_UAFV1_SIGN_CMD_RESPONSE = 0x3603;
	static final short TAG_USERNAME_AND_KEYHANDLE = 0x3802;

	private short statusCode;
	/**
	 * Set by setAssertion and read only by encode; parse fills assertion instead, so after parse
	 * this stays null.
	 */
	private AuthAssertion authAssertion;
	/**
	 * Raw value bytes of the assertion element, filled only by parse.
	 */
	private byte[] assertion;
	private KeyHandleEntry[] keyHandleEntries;
	private ExtensionData[] extensions;

	public short getStatusCode() { return statusCode; }
	public void setStatusCode(short statusCode) { this.statusCode = statusCode; }
	public void setAssertion(AuthAssertion assertion) { this.authAssertion = assertion; }
	/** 인코딩된 인증 assertion */
	public byte[] getAssertion() { return assertion; }
	public void setKeyHandleEntries(KeyHandleEntry[] entries) { this.keyHandleEntries = entries; }
	public void setExtensions(ExtensionData[] extensions) { this.extensions = extensions; }
	public Extension[] getExtensions() { return ExtensionData.toExtensions(extensions); }

	/** 여러 키가 맞아 사용자가 골라야 할 때의 사용자 이름들, 아니면 null */
	public String[] getUserNames() {
		// Gives null rather than an empty array when there is nothing to choose from.
		if (keyHandleEntries == null || keyHandleEntries.length == 0)
			return null;
		String[] names = new String[keyHandleEntries.length];
		for (int i = 0; i < names.length; i++)
			names[i] = new String(keyHandleEntries[i].getUserName());
		return names;
	}

	public byte[] encode() throws AuthException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		RegisterCmd.writeTo(out, TlvWriter.shortElement(RegisterResponse2.TAG_STATUS_CODE, statusCode));
		// A non-zero status makes the response carry only the status element.
		if (statusCode == 0) {
			// Entries take precedence: when both entries and an assertion are set, only the
			// entries are written. Each entry nests a username element and a keyhandle element
			// inside one TAG_USERNAME_AND_KEYHANDLE element.
			if (keyHandleEntries != null) {
				for (KeyHandleEntry e : keyHandleEntries)
					RegisterCmd.writeTo(out, TlvWriter.element(TAG_USERNAME_AND_KEYHANDLE, ByteHelper.mergeMultipleByteArray(
							TlvWriter.element(RegisterCmd.TAG_USERNAME, e.getUserName()), TlvWriter.element(RegisterResponse2.TAG_KEYHANDLE, e.getKeyHandle()))));
			} else if (authAssertion != null) {
				RegisterCmd.writeTo(out, TlvWriter.element(RegisterResponse2.TAG_AUTHENTICATOR_ASSERTION, authAssertion.encode()));
			}
			if (extensions != null)
				for (ExtensionData e : extensions)
					RegisterCmd.writeTo(out, e.encode());
		}
		return TlvWriter.element(TAG_UAFV1_SIGN_CMD_RESPONSE, out.toByteArray());
	}

	public static AuthResponse parse(byte[] buf) throws AuthException {
		if (TLVHelper.getTag(buf, 0) != TAG_UAFV1_SIGN_CMD_RESPONSE)
			throw new AuthException("첫번째 태그가 TAG_UAFV1_SIGN_CMD_RESPONSE가 아님");
		// The outer value ends 4 header bytes past its length, and the mask reads that length as
		// unsigned 16-bit.
		int end = 4 + (TLVHelper.getLength(buf, 0) & 0xffff);
		AuthResponse resp = new AuthResponse();
		boolean hasStatus = false;
		ArrayList<KeyHandleEntry> entries = new ArrayList<KeyHandleEntry>();
		ArrayList<ExtensionData> exts = new ArrayList<ExtensionData>();
		int p = 4;
		while (p < end) {
			short tag = TLVHelper.getTag(buf, p);
			int len = TLVHelper.getLength(buf, p) & 0xffff;
			byte[] v = TLVHelper.getValue(buf, p + 4, len);
			if (tag == RegisterResponse2.TAG_STATUS_CODE) {
				resp.statusCode = TLVHelper.getShortValue(v, 0);
				hasStatus = true;
			} else if (tag == RegisterResponse2.TAG_AUTHENTICATOR_ASSERTION) {
				resp.assertion = v;
			} else if (tag == TAG_USERNAME_AND_KEYHANDLE) {
				// A nested element missing either part leaves that part null in the entry.
				byte[] name = null, handle = null;
				int q = 0;
				while (q < v.length) {
					short t = TLVHelper.getTag(v, q);
					int l = TLVHelper.getLength(v, q) & 0xffff;
					if (t == RegisterCmd.TAG_USERNAME) name = TLVHelper.getValue(v, q + 4, l);
					else if (t == RegisterResponse2.TAG_KEYHANDLE) handle = TLVHelper.getValue(v, q + 4, l);
					q += 4 + l;
				}
				entries.add(new KeyHandleEntry(name, handle));
			} else if (ExtensionData.isExtensionTag(tag)) {
				exts.add(ExtensionData.decode(tag, v));
			}
			// Every element, known or not, is stepped over by its header plus length, so unknown
			// tags are ignored.
			p += 4 + len;
		}
		// The status element is the only one that must be present.
		if (!hasStatus)
			throw new AuthException("StatusCode가 없음");
		if (!entries.isEmpty())
			resp.keyHandleEntries = entries.toArray(new KeyHandleEntry[0]);
		if (!exts.isEmpty())
			resp.extensions = exts.toArray(new ExtensionData[0]);
		return resp;
	}
}
