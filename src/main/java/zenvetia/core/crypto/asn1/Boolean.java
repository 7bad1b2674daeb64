package zenvetia.core.crypto.asn1;

public class Boolean extends Primitive {

	public Boolean() {
		super();
		this.tag = tagBoolean;
	}

	/** Parses an element of this type starting at ntl[0]. */
	public static Asn1 parseElement(byte[] buf, int[] ntl) throws Asn1Exception {
		Primitive e = new Boolean();
		e.decodeContents(buf, ntl);
		return e;
	} // parseElement(...)

	public boolean isTrue() {
		return content[0] != 0;
	}

	public Boolean(int v) {
		super();
		this.tag = tagBoolean;
		content = new byte[1];
		content[0] = (byte) v;
	}

	/** Print the element. */
	@Override
	public void printTree(int indentLevel) {
		this.indentLevel = indentLevel + 1;
		printIndent();
		System.out.print("BOOLEAN ");
		if (content[0] != 0)
			System.out.println("TRUE");
		else
			System.out.println("FALSE");
	}

} // class Boolean
