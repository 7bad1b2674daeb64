/*
 * Builds and parses the authenticator register response. encode writes the status and, only when
 * it is 0, the encoded registration assertion, the key handle and any extensions. decode keeps
 * both the raw assertion bytes and the RegAssertion decoded from them, skips unknown tags and
 * requires a status.
 */
package com.ellazo.android.kfido.asm;

import com.ellazo.android.fido.uaf.auth.assertion.RegAssertion;
import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.protocol.Extension;
import com.ellazo.android.fido.uaf.util.TLVHelper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * 인증장치 등록 응답 TLV (TAG_UAFV1_REGISTER_CMD_RESPONSE { STATUS_CODE, AUTHENTICATOR_ASSERTION, KEYHANDLE, 확장 })
 */
public class RegisterResponse2 {
	public static final short TAG_UAFV1_REGISTER_CMD_RESPONSE = 0x3602;
	static final short TAG_KEYHANDLE = 0x2801;
	static final short TAG_STATUS_CODE = 0x2808;
	static final short TAG_AUTHENTICATOR_ASSERTION = 0x280F;

	/**
	 * Boxed so decode can detect a missing status; encode needs it set, because it is unboxed when
	 * written.
	 */
	private Short statusCode;
	/**
	 * Filled by setAssertion for encode, and by decode from the assertion element.
	 */
	private RegAssertion regAssertion;
	private byte[] assertion;
	private byte[] keyHandle;
	private ExtensionData[] extensions;

	public Short getStatusCode() { return statusCode; }
	public void setStatusCode(Short statusCode) { this.statusCode = statusCode; }
	public void setAssertion(RegAssertion assertion) { this.regAssertion = assertion; }
	/** 인코딩된 등록 assertion */
	public byte[] getAssertion() { return assertion; }
	public RegAssertion getKeyRegistrationData() { return regAssertion; }
	public byte[] getKeyHandle() { return keyHandle; }
	public void setKeyHandle(byte[] keyHandle) { this.keyHandle = keyHandle; }
	public void setExtensions(ExtensionData[] extensions) { this.extensions = extensions; }
	public Extension[] getExtensions() { return ExtensionData.toExtensions(extensions); }

	public byte[] encode() throws AuthException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		RegisterCmd.writeTo(out, TlvWriter.shortElement(TAG_STATUS_CODE, statusCode));
		// A non-zero status sends the status alone; for 0, both regAssertion and keyHandle must be
		// set.
		if (statusCode == 0) {
			RegisterCmd.writeTo(out, TlvWriter.element(TAG_AUTHENTICATOR_ASSERTION, regAssertion.encode()));
			RegisterCmd.writeTo(out, TlvWriter.element(TAG_KEYHANDLE, keyHandle));
			if (extensions != null)
				for (ExtensionData e : extensions)
					RegisterCmd.writeTo(out, e.encode());
		}
		return TlvWriter.element(TAG_UAFV1_REGISTER_CMD_RESPONSE, out.toByteArray());
	}

	public static RegisterResponse2 decode(byte[] buf) throws AuthException {
		if (TLVHelper.getTag(buf, 0) != TAG_UAFV1_REGISTER_CMD_RESPONSE)
			throw new AuthException("첫번째 태그가 TAG_UAFV1_REGISTER_CMD_RESPONSE가 아님");
		int end = 4 + (TLVHelper.getLength(buf, 0) & 0xffff);
		RegisterResponse2 resp = new RegisterResponse2();
		ArrayList<ExtensionData> exts = new ArrayList<ExtensionData>();
		int p = 4;
		while (p < end) {
			short tag = TLVHelper.getTag(buf, p);
			int len = TLVHelper.getLength(buf, p) & 0xffff;
			byte[] v = TLVHelper.getValue(buf, p + 4, len);
			if (tag == TAG_STATUS_CODE) resp.statusCode = TLVHelper.getShortValue(v, 0);
			else if (tag == TAG_AUTHENTICATOR_ASSERTION) {
				resp.assertion = v;
				// An AuthException from RegAssertion.decode propagates out of this decode.
				resp.regAssertion = RegAssertion.decode(v);
			} else if (tag == TAG_KEYHANDLE) resp.keyHandle = v;
			else if (ExtensionData.isExtensionTag(tag)) exts.add(ExtensionData.decode(tag, v));
			// Each element is stepped over by 4 header bytes plus its length, so a 2-byte status
			// element advances p by 6.
			p += 4 + len;
		}
		if (resp.statusCode == null)
			throw new AuthException("StatusCode가 없음");
		// Extensions stay null, not an empty array, when none were found.
		if (!exts.isEmpty())
			resp.extensions = exts.toArray(new ExtensionData[0]);
		return resp;
	}
}
