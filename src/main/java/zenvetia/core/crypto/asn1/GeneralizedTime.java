package zenvetia.core.crypto.asn1;

public class GeneralizedTime extends Primitive {

	public GeneralizedTime() {
		super();
		this.tag = tagGeneralizedTime;
	}

	/** Parses an element of this type starting at ntl[0]. */
	public static Asn1 parseElement(byte[] buf, int[] ntl) throws Asn1Exception {
		Primitive e = new GeneralizedTime();
		e.decodeContents(buf, ntl);
		return e;
	} // parseElement(...)

	public GeneralizedTime(String v) {
		super();
		this.tag = tagGeneralizedTime;
		content = v.getBytes();
	}

	/** Print the element. */
	@Override
	public void printTree(int indentLevel) {
		this.indentLevel = indentLevel + 1;
		printIndent();
		System.out.print("GENERALIZED TIME ");
		System.out.println(new String(content));
	}

} // class GeneralizedTime
