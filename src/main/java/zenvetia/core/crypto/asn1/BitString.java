/*
 * Holds a BIT STRING element whose content keeps one leading octet before the bit data; the
 * byte-array constructor writes it, while getContent and printTree strip it.
 */
package zenvetia.core.crypto.asn1;

public class BitString extends Primitive {

	public BitString() {
		super();
		this.tag = tagBitString;
	}

	/** Parses an element of this type starting at ntl[0]. */
	public static Asn1 parseElement(byte[] buf, int[] ntl) throws Asn1Exception {
		Primitive e = new BitString();
		e.decodeContents(buf, ntl);
		return e;
	} // parseElement(...)

	@Override
	public byte[] getContent() {
		// Content must hold at least the leading octet; e.g. content 00 AB returns AB.
		byte[] tmp = new byte[content.length - 1];
		System.arraycopy(content, 1, tmp, 0, tmp.length);
		return tmp;
	}

	public BitString(byte[] v) {
		super();
		this.tag = tagBitString;
		this.content = new byte[v.length + 1];
		System.arraycopy(v, 0, content, 1, v.length);
		// A zero leading octet counts no unused bits in the last data octet.
		this.content[0] = (byte) 0;
	}

	/** Print the element. */
	@Override
	public void printTree(int indentLevel) {
		this.indentLevel = indentLevel + 1;
		printIndent();
		System.out.print("BIT STRING ");
		byte[] tmp = new byte[content.length - 1];
		System.arraycopy(content, 1, tmp, 0, tmp.length);
		dumpBytes(tmp);
	}

} // class BitString
