package zenvetia.core.crypto.asn1;

public class OctetString extends Primitive {

	public OctetString() {
		super();
		this.tag = tagOctetString;
	}

	/** Parses an element of this type starting at ntl[0]. */
	public static Asn1 parseElement(byte[] buf, int[] ntl) throws Asn1Exception {
		Primitive e = new OctetString();
		e.decodeContents(buf, ntl);
		return e;
	} // parseElement(...)

	public byte[] getContent() {
		return content;
	}

	public OctetString(byte[] v) {
		super();
		this.tag = tagOctetString;
		content = v;
	}

	/** Print the element. */
	@Override
	public void printTree(int indentLevel) {
		this.indentLevel = indentLevel + 1;
		printIndent();
		System.out.print("OCTET STRING ");
		dumpBytes(content);
	}

} // class OctetString
