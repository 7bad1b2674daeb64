package zenvetia.core.crypto.asn1;

public class Null extends Primitive {

	public Null() {
		super();
		this.tag = tagNull;
		content = new byte[0];		
	}

	/** Parses an element of this type starting at ntl[0]. */
	public static Asn1 parseElement(byte[] buf, int[] ntl) throws Asn1Exception {
		Primitive e = new Null();
		e.decodeContents(buf, ntl);
		return e;
	} // parseElement(...)

	/** Print the element. */
	@Override
	public void printTree(int indentLevel) {
		this.indentLevel = indentLevel + 1;
		printIndent();
		System.out.println("NULL");
	}

} // class Null
