/*
 * Parses and encodes constructed elements as an ordered list of children. parseElement picks a
 * subtype from the identifier octet, decodeContents walks the children by calling
 * Asn1.parseElement on each in turn, and encodeContents concatenates the children's encodings
 * before writeHeader sets the identifier octet. Parse failures record a message and code in
 * class-wide fields shared by every instance.
 */
package zenvetia.core.crypto.asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

import zenvetia.core.provider.ZenveTia;

public class Constructed extends Asn1 {
	protected static String parseErrorCode = "";
	protected static String parseErrorMessage = "";
	protected String label = "";
	protected Vector children = new Vector();

	/** Parses the constructed element starting at ntl[0]. */
	public static Asn1 parseElement(byte[] buf, int[] ntl) throws Asn1Exception {
		int tag;
		byte tagClass;

		// Only the low five bits are taken as the tag number and the top two as the class; any
		// non-universal class is decoded as an Explicit element.
		tag = buf[ntl[0]] & 0x1F;
		tagClass = (byte) (buf[ntl[0]] & (byte) 0xC0);
		if (tagClass != 0)
			try {
				Asn1 r = Explicit.parseElement(buf, ntl);
				ZenveTia.setStatus("Status_0002");
				return r;
			} catch (Asn1Exception e) {
				parseErrorMessage = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
				parseErrorCode = "Error_0011";
				ZenveTia.setStatus("Status_0005");
				throw new Asn1Exception();
			} // end catch

		else
		switch (tag) {
		case Asn1.tagSequence:
			try {
				Asn1 r = Sequence.parseElement(buf, ntl);
				ZenveTia.setStatus("Status_0002");
				return r;
			} catch (Asn1Exception e) {
				parseErrorMessage = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
				parseErrorCode = "Error_0011";
				ZenveTia.setStatus("Status_0005");
				throw new Asn1Exception();
			} // end catch
		case Asn1.tagSet:
			try {
				Asn1 r = SetOf.parseElement(buf, ntl);
				ZenveTia.setStatus("Status_0002");
				return r;
			} catch (Asn1Exception e) {
				parseErrorMessage = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
				parseErrorCode = "Error_0011";
				ZenveTia.setStatus("Status_0005");
				throw new Asn1Exception();
			} // end catch
		default:
			try {
				// Universal tags other than SEQUENCE and SET become a plain container that keeps
				// the tag.
				Constructed t = new Constructed();
				t.tag = (byte) tag;
				t.decodeContents(buf, ntl);
				ZenveTia.setStatus("Status_0002");
				return t;
			} catch (Asn1Exception e) {
				parseErrorMessage = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
				parseErrorCode = "Error_0011";
				ZenveTia.setStatus("Status_0005");
				throw new Asn1Exception();
			} // end catch
		} // switch(tag)
	} // parseElement(...)

	public void addChild(Asn1 child) {
		children.addElement(child);
	}

	/**
	 * Decodes the child elements of the element at ntl[0]. For an indefinite
	 * length, ntl[1] is moved past the end-of-contents octets.
	 */
	@Override
	protected void decodeContents(byte[] buf, int[] ntl) throws Asn1Exception {
		int[] new_ntl;
		int p;
		boolean isEOC1;
		boolean isEOC2;
		Asn1 child;

		new_ntl = new int[2];
		// A zero short-form length returns -1 and leaves no children.
		new_ntl[0] = readLength(buf, ntl);
		if (new_ntl[0] < 0)
			return;
		while (true) {
			child = Asn1.parseElement(buf, new_ntl);
			children.addElement(child);
			// Each child's end becomes the next child's start; this element's ntl[0] is never
			// moved.
			p = new_ntl[1];
			new_ntl[0] = p;
			// Definite length: for 30 06 02 01 05 02 01 07 the end is 8, the children end at 5 and
			// then 8, and the loop stops.
			if (p >= ntl[1])
				break;
			isEOC1 = buf[p] == 0;
			isEOC2 = buf[p + 1] == 0;
			// Indefinite length: the end was set to the buffer end, so two zero octets mark
			// end-of-contents and ntl[1] is pulled back to just past them, where the parent
			// resumes.
			if (isEOC1 & isEOC2) {
				ntl[1] = (p + 2);
				break;
			}
		}
	} // decodeContents(...)

	/** Returns the child elements. */
	public Vector getChildren() {
		return children;
	}

	@Override
	protected byte[] encodeContents() throws IOException {
		ByteArrayOutputStream c;

		c = new ByteArrayOutputStream();
		for (int i = 0; i < children.size(); i++)
			c.write(((Asn1) children.elementAt(i)).encode());
		return c.toByteArray();
	}

	/** Print the tree to stdout. */
	@Override
	public void printTree(int indentLevel) {
		this.indentLevel = indentLevel + 1;
		printIndent();
		System.out.println(label + " {");
		for (int i = 0; i < children.size(); i++)
			((Asn1) children.elementAt(i)).printTree(this.indentLevel);
		printIndent();
		System.out.println("}");
	}

	@Override
	protected void writeHeader(byte[] content) {
		// E.g. tag 0x10 with the universal class gives 0x30.
		content[0] = (byte) (tag | constructedBit | tagClass);
	}

	public Constructed() {
	}

} // class Constructed
