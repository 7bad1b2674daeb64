/*
 * Converts extensions between the authenticator TLV form and the UAF protocol Extension object.
 * The outer tag carries criticality: TAG_EXTENSION maps to fail_if_unknown true and
 * TAG_EXTENSION_NON_CRITICAL to false, in both toExtension and fromExtension. encode and decode
 * handle the nested ID and data elements.
 */
package com.ellazo.android.kfido.asm;

import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.protocol.Extension;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;
import com.ellazo.android.fido.uaf.util.ByteHelper;
import com.ellazo.android.fido.uaf.util.TLVHelper;

import java.util.ArrayList;

/**
 * 인증장치 명령/응답의 확장 TLV (TAG_EXTENSION 0x3E11 또는 0x3E12 { TAG_EXTENSION_ID 0x2E13, TAG_EXTENSION_DATA 0x2E14 })
 */
public class ExtensionData {
	public static final short TAG_EXTENSION = 0x3E11;
	public static final short TAG_EXTENSION_NON_CRITICAL = 0x3E12;
	public static final short TAG_EXTENSION_ID = 0x2E13;
	public static final short TAG_EXTENSION_DATA = 0x2E14;

	/**
	 * New instances default to the critical tag.
	 */
	private short tag = TAG_EXTENSION;
	private byte[] id;
	private byte[] data;

	public short getTag() { return tag; }
	public void setTag(short tag) { this.tag = tag; }
	public byte[] getId() { return id; }
	public void setId(byte[] id) { this.id = id; }
	public byte[] getData() { return data; }
	public void setData(byte[] data) { this.data = data; }

	public final byte[] encode() {
		// A null payload is written as an empty data element, so the data element appears even
		// when there is no data.
		byte[] d = data == null ? new byte[0] : data;
		byte[] inner = ByteHelper.mergeMultipleByteArray(TlvWriter.element(TAG_EXTENSION_ID, id), TlvWriter.element(TAG_EXTENSION_DATA, d));
		return TlvWriter.element(tag, inner);
	}

	/** value: 확장 TLV의 값 부분 */
	public static ExtensionData decode(short tag, byte[] value) throws AuthException {
		ExtensionData ext = new ExtensionData();
		ext.tag = tag;
		int p = 0;
		// Stops when fewer than 4 bytes remain, so trailing bytes too short for a header are
		// ignored; unknown nested tags are skipped.
		while (p + 4 <= value.length) {
			short t = TLVHelper.getTag(value, p);
			int len = TLVHelper.getLength(value, p) & 0xffff;
			byte[] v = TLVHelper.getValue(value, p + 4, len);
			if (t == TAG_EXTENSION_ID) ext.id = v;
			else if (t == TAG_EXTENSION_DATA) ext.data = v;
			p += 4 + len;
		}
		// The ID is required, while a missing data element just leaves data null.
		if (ext.id == null)
			throw new AuthException("확장 ID가 없음");
		return ext;
	}

	/** UAF 프로토콜 Extension(data는 Base64URL) 으로 바꾼다. */
	public final Extension toExtension() {
		Extension ext = new Extension();
		// ID bytes become text with the platform default charset.
		ext.setId(new String(id));
		ext.setData(data == null ? new byte[0] : data);
		ext.setFail_if_unknown(tag == TAG_EXTENSION);
		return ext;
	}

	public static ExtensionData fromExtension(Extension ext) {
		ExtensionData d = new ExtensionData();
		d.tag = ext.isFail_if_unknown() ? TAG_EXTENSION : TAG_EXTENSION_NON_CRITICAL;
		d.id = ext.getId().getBytes();
		// The protocol side holds data as Base64URL text, which is decoded to raw bytes here; null
		// becomes an empty array.
		d.data = ext.getData() == null ? new byte[0] : Base64URLHelper.decode(ext.getData());
		return d;
	}

	static Extension[] toExtensions(ExtensionData[] list) {
		if (list == null)
			return null;
		Extension[] ret = new Extension[list.length];
		for (int i = 0; i < list.length; i++)
			ret[i] = list[i].toExtension();
		return ret;
	}

	/** id가 같은 확장들의 데이터 (없으면 null) */
	static ArrayList<byte[]> dataOf(ExtensionData[] list, String id) {
		// Stays null when no ID matches, so callers get null rather than an empty list. Matching
		// ignores case, so "id_kfido_rp_tobe_signdata" matches the upper-case ID.
		ArrayList<byte[]> ret = null;
		if (list != null) {
			for (ExtensionData e : list) {
				if (new String(e.id).equalsIgnoreCase(id)) {
					if (ret == null) ret = new ArrayList<byte[]>();
					ret.add(e.data);
				}
			}
		}
		return ret;
	}

	static boolean isExtensionTag(short tag) {
		return tag == TAG_EXTENSION || tag == TAG_EXTENSION_NON_CRITICAL;
	}
}
