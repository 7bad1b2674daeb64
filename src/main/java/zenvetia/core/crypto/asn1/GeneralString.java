package zenvetia.core.crypto.asn1;

public class GeneralString extends Primitive {

	public GeneralString() {
		super();
		this.tag = tagGeneralString;
	}

	/** Parses an element of this type starting at ntl[0]. */
	public static Asn1 parseElement(byte[] buf, int[] ntl) throws Asn1Exception {
		Primitive e = new GeneralString();
		e.decodeContents(buf, ntl);
		return e;
	} // parseElement(...)

	public String getText() {
		return new String(content);
	}

	public GeneralString(String v) {
		super();
		this.tag = tagGeneralString;
		content = v.getBytes();
	}

	/** Print the element. */
	@Override
	public void printTree(int indentLevel) {
		this.indentLevel = indentLevel + 1;
		printIndent();
		System.out.print("GENERAL STRING ");
		System.out.println(new String(content));
	}

} // class GeneralString
