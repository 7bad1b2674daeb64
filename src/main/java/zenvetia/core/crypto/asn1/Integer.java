/*
 * Holds an INTEGER element as big-endian two's-complement content octets, with int and BigInteger
 * conversions built on BigInteger.
 */
package zenvetia.core.crypto.asn1;

import java.math.BigInteger;

public class Integer extends Primitive {

	public Integer() {
		super();
		this.tag = tagInteger;
	}

	/** Parses an element of this type starting at ntl[0]. */
	public static Asn1 parseElement(byte[] buf, int[] ntl) throws Asn1Exception {
		Primitive e = new Integer();
		e.decodeContents(buf, ntl);
		return e;
	} // parseElement(...)

	public int toInt() {
		BigInteger b = new BigInteger(content);
		// Only the low 32 bits survive intValue, so wider values wrap.
		return b.intValue();
	}

	public BigInteger toBigInteger() {
		return new BigInteger(content);
	}

	public Integer(int v) {
		super();
		this.tag = tagInteger;
		content = BigInteger.valueOf(v).toByteArray();
	}

	/** Print the element. */
	@Override
	public void printTree(int indentLevel) {
		this.indentLevel = indentLevel + 1;
		printIndent();
		System.out.print("INTEGER ");
		// Re-encoding through BigInteger prints the minimal form, e.g. content 00 00 05 dumps as
		// 05.
		dumpBytes(new BigInteger(content).toByteArray());
	}

	public Integer(BigInteger e) {
		super();
		this.tag = tagInteger;
		content = e.toByteArray();
	}

} // class Integer
