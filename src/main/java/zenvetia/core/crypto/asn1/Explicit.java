/*
 * Represents a constructed element of application, context or private class, taking its tag number
 * and class from the identifier octet read during parsing rather than from a fixed value.
 */
package zenvetia.core.crypto.asn1;

public class Explicit
	extends 
		Constructed {
	public static Asn1 parseElement(byte[] buf, int[] ntl) throws Asn1Exception {
		Explicit e = new Explicit();
		e.decodeContents(buf, ntl);
		byte t = buf[ntl[0]];
		e.tag = t & 0x1F;
		e.tagClass = (byte) (t & (byte) 0xC0);
		return e;
	}

	@Override
	protected void decodeContents(byte[] buf, int[] ntl) throws Asn1Exception {
		super.decodeContents(buf, ntl);
		// Child decoding leaves ntl[0] unchanged, so it still points at this element's identifier
		// octet.
		byte t = buf[ntl[0]];
		tagClass = (byte) (t & (byte) 0xC0);
		tag = t & 0x1F;
	}

	public Asn1 getInner() {
		// Throws if no child was parsed or added.
		return ((Asn1) getChildren().elementAt(0));
	}

	public Explicit() {
		super();
	}

	/**
	 * E.g. classContext with tag 0 gives the identifier octet A0 through the inherited
	 * writeHeader.
	 */
	public Explicit(byte cl, int tag) {
		super();
		this.tag = tag;
		tagClass = cl;
	}

	@Override
	public void printTree(int indentLevel) {
		this.indentLevel = indentLevel + 1;
		printIndent();
		if (tagClass == classApplication)
			System.out.println("[APPLICATION " + tag + "] {");
		else if (tagClass == classContext)
			System.out.println("[CONTEXT-SPECIFIC " + tag + "] {");
		else if (tagClass == classUniversal)
			System.out.println("[" + tag + "] {");
		for (int i = 0; i < children.size(); i++)
			((Asn1) children.elementAt(i)).printTree(this.indentLevel);
		printIndent();
		System.out.println("}");
	}

} // class Explicit
