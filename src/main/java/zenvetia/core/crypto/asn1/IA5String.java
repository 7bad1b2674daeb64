package zenvetia.core.crypto.asn1;

public class IA5String extends Primitive {

	public IA5String() {
		super();
		this.tag = tagIA5String;
	}

	/** Parses an element of this type starting at ntl[0]. */
	public static Asn1 parseElement(byte[] buf, int[] ntl) throws Asn1Exception {
		Primitive e = new IA5String();
		e.decodeContents(buf, ntl);
		return e;
	} // parseElement(...)

	public String getText() {
		return new String(content);
	}

	public IA5String(String v) {
		super();
		this.tag = tagIA5String;
		content = v.getBytes();
	}

	/** Print the element. */
	@Override
	public void printTree(int indentLevel) {
		this.indentLevel = indentLevel + 1;
		printIndent();
		System.out.print("IA5 STRING ");
		System.out.println(new String(content));
	}

} // class IA5String
