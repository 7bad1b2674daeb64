/*
 * Builds DER elements (tag, definite length, content) from bytes, strings and dotted OIDs, and
 * splits a constructed element's content back into its child elements. Every encoder ends in
 * encodeTagged, which writes one tag byte, the length and the content. Parsing runs header on each
 * element to learn its header size and content length, and split uses those two numbers to step
 * from one child to the next.
 */
package com.ellazo.android.kfido.authenticator.kfido;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * 간단한 DER(TLV) 인코딩/분해 도구
 */
public class DerUtil {

	public static byte[] encodeTagged(byte[] content, byte tag) {
		int len = content.length;
		byte[] lenBytes;
		// Lengths under 0x80 take one byte; longer ones take 0x80|n followed by n big-endian
		// bytes, so 300 (0x012C) becomes 82 01 2C.
		if (len < 0x80) {
			lenBytes = new byte[]{(byte) len};
		} else {
			int n = 0;
			// Counts the bytes the length needs: for 300 the loop sees 300 and then 1, so n is 2.
			for (int v = len; v > 0; v >>= 8) n++;
			lenBytes = new byte[n + 1];
			lenBytes[0] = (byte) (0x80 | n);
			for (int i = 0; i < n; i++)
				lenBytes[n - i] = (byte) (len >> (8 * i));
		}
		byte[] ret = new byte[1 + lenBytes.length + len];
		ret[0] = tag;
		System.arraycopy(lenBytes, 0, ret, 1, lenBytes.length);
		System.arraycopy(content, 0, ret, 1 + lenBytes.length, len);
		return ret;
	}

	public static byte[] encodeSequence(byte[] content) {
		return encodeTagged(content, (byte) 0x30);
	}

	public static byte[] encodeOctetString(byte[] content) {
		return encodeTagged(content, (byte) 0x04);
	}

	public static byte[] encodeBytes(byte[] content) {
		// A null array is encoded as an empty octet string, 04 00.
		return encodeOctetString(content == null ? new byte[0] : content);
	}

	public static byte[] encodeString(String s) {
		// A null string is encoded as an empty UTF8String with tag 0x0C.
		return encodeTagged((s == null ? "" : s).getBytes(StandardCharsets.UTF_8), (byte) 0x0C);
	}

	/** 문맥 태그 [0] 명시적 감싸기 */
	public static byte[] encodeWrapped(byte[] der) {
		return encodeTagged(der, (byte) 0xA0);
	}

	public static byte[] encodeOid(String oid) {
		String[] parts = oid.split("\\.");
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// The first two arcs share one byte, 40*a+b, so an OID starting 1.2 begins with 0x2A.
		os.write(Integer.parseInt(parts[0]) * 40 + Integer.parseInt(parts[1]));
		for (int i = 2; i < parts.length; i++) {
			long v = Long.parseLong(parts[i]);
			byte[] tmp = new byte[10];
			int n = 0;
			// Each later arc is split into 7-bit groups, low group first; 840 is 6*128+72, giving
			// groups 72 and 6.
			do {
				tmp[n++] = (byte) (v & 0x7f);
				v >>= 7;
			} while (v > 0);
			// Groups are written high group first, with bit 0x80 on every byte but the last, so
			// 840 becomes 86 48.
			for (int j = n - 1; j >= 0; j--)
				os.write(tmp[j] | (j > 0 ? 0x80 : 0));
		}
		return encodeTagged(os.toByteArray(), (byte) 0x06);
	}

	/** 요소 하나의 값(내용) 시작 위치와 길이: {헤더 길이, 내용 길이} */
	private static int[] header(byte[] der, int off) {
		// Assumes a one-byte tag at off. For 30 82 01 2C the length byte 0x82 means two length
		// bytes follow, so the method returns {4, 300}.
		int b = der[off + 1] & 0xff;
		if (b < 0x80)
			return new int[]{2, b};
		int n = b & 0x7f;
		int len = 0;
		for (int i = 0; i < n; i++)
			len = (len << 8) | (der[off + 2 + i] & 0xff);
		return new int[]{2 + n, len};
	}

	/** 구성형 요소의 내용 안에 든 요소들(TLV 전체)을 차례로 돌려준다. */
	public static byte[][] parseElements(byte[] der) {
		// Only the outer element's content is walked, so any bytes after its stated end are
		// ignored.
		int[] h = header(der, 0);
		return split(der, h[0], h[0] + h[1]);
	}

	/** 요소(예: SET, [0]) 의 내용을 요소 목록으로 돌려준다. */
	public static byte[][] parseContent(byte[] der) {
		return parseElements(der);
	}

	private static byte[][] split(byte[] der, int start, int end) {
		ArrayList<byte[]> list = new ArrayList<byte[]>();
		int off = start;
		// Each child is copied whole, header included, and the offset moves by header plus
		// content; the loop assumes the children exactly fill the range.
		while (off < end) {
			int[] h = header(der, off);
			int total = h[0] + h[1];
			byte[] el = new byte[total];
			System.arraycopy(der, off, el, 0, total);
			list.add(el);
			off += total;
		}
		return list.toArray(new byte[list.size()][]);
	}
}
