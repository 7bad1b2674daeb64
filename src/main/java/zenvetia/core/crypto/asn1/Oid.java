package zenvetia.core.crypto.asn1;

import java.util.StringTokenizer;

public class Oid extends Primitive {

	public Oid() {
		super();
		this.tag = tagObjectIdentifier;
	}

	private final static byte[] encodeOid(String s) {
		StringTokenizer tokenizer;
		int[] oid;
		byte[] result;
		byte[] buf;
		int p, len, t, i;
		byte octet;
		boolean firstDigits;

		buf = new byte[50];
		p = 0;
		tokenizer = new StringTokenizer(s, ".", false);
		oid = new int[tokenizer.countTokens()];
		for (i = 0; i < oid.length; i++)
			oid[i] = java.lang.Integer.parseInt(tokenizer.nextToken());
		// Components after the first two are split into 7-bit groups, lowest first with its high
		// bit clear and later ones set; they must fit in 50 octets.
		for (i = oid.length - 1; i > 1; i--) {
			firstDigits = true;
			t = oid[i];
			do {
				octet = (byte) (0x00000080 | t & 0x0000007F);
				if (firstDigits) {
					octet = (byte) (octet & 0x0000007F);
					firstDigits = false;
				}
				buf[p++] = octet;
				t = t >>> 7;
			} while (t != 0);
		}
		len = p + 1;
		result = new byte[len];
		// Reversing the buffer restores component order, top group first: 1.2.840 gives 2A 86 48,
		// as 840 is 6*128+72 and 1*40+2 is 42.
		for (i = 1; i < len; i++)
			result[i] = buf[p - i];
		result[0] = (byte) (oid[0] * 40 + oid[1]);
		return result;
	} // encodeOid(...)

	/** Parses an element of this type starting at ntl[0]. */
	public static Asn1 parseElement(byte[] buf, int[] ntl) throws Asn1Exception {
		Primitive e = new Oid();
		e.decodeContents(buf, ntl);
		return e;
	} // parseElement(...)

	public String toDotted() {
		StringBuffer b;
		int v = 0, t;
		int p = 0;
		byte octet;

		b = new StringBuffer();
		b.append(content[p++] / 40);
		b.append("." + content[0] % 40);
		while (p < content.length) {
			octet = content[p++];
			t = v << 7;
			// A clear high bit ends a component: 86 then 48 gives 6*128+72=840.
			if ((octet & 0x00000080) == 0) {
				b.append("." + (t | octet));
				v = 0;
			} else
				v = t | octet & 0x0000007F;
		}
		return b.toString();
	}

	public Oid(String v) {
		super();
		this.tag = tagObjectIdentifier;
		content = encodeOid(v);
	}

	/** Print the element. */
	@Override
	public void printTree(int indentLevel) {
		this.indentLevel = indentLevel + 1;
		printIndent();
		System.out.print("OBJECT IDENTIFIER ");
		System.out.println(toDotted());
	}

} // class Oid
