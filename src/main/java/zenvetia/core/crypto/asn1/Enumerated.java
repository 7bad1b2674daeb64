/*
 * Holds an ENUMERATED element as big-endian two's-complement content octets, converted to and from
 * int and BigInteger through BigInteger.
 */
package zenvetia.core.crypto.asn1;

import java.math.BigInteger;

public class Enumerated extends Primitive {

	public Enumerated() {
		super();
		this.tag = tagEnumerated;
	}

	/** Parses an element of this type starting at ntl[0]. */
	public static Asn1 parseElement(byte[] buf, int[] ntl) throws Asn1Exception {
		Primitive e = new Enumerated();
		e.decodeContents(buf, ntl);
		return e;
	} // parseElement(...)

	public int toInt() {
		BigInteger b = new BigInteger(content);
		// intValue keeps only the low 32 bits, so wider values wrap.
		return b.intValue();
	}

	public BigInteger toBigInteger() {
		return new BigInteger(content);
	}

	public Enumerated(int v) {
		super();
		this.tag = tagEnumerated;
		// E.g. 255 gives 00 FF; the leading zero keeps the value positive.
		content = BigInteger.valueOf(v).toByteArray();
	}

	/** Print the element. */
	@Override
	public void printTree(int indentLevel) {
		this.indentLevel = indentLevel + 1;
		printIndent();
		System.out.print("ENUMERATED ");
		// Printed in hexadecimal, with a minus sign for negative values.
		System.out.println (new BigInteger(content).toString(16));
	}

	public Enumerated(BigInteger e) {
		super();
		this.tag = tagEnumerated;
		content = e.toByteArray();
	}

} // class Enumerated
