/*
 * Holds a BMP string element as raw content octets and parses through the inherited
 * decodeContents, while getText reads those octets as UTF-16 big-endian text.
 */
package zenvetia.core.crypto.asn1;

public class BMPString extends Primitive {

	public BMPString() {
		super();
		this.tag = tagBMPString;
	}

	/** Parses an element of this type starting at ntl[0]. */
	public static Asn1 parseElement(byte[] buf, int[] ntl) throws Asn1Exception {
		Primitive e = new BMPString();
		e.decodeContents(buf, ntl);
		return e;
	} // parseElement(...)

	@Override
	public byte[] getContent() {
		// Hands back the stored array itself, not a copy.
		return content;
	}

	public String getText() {
		// Two octets per character, e.g. 00 41 gives "A".
		return new String(content, java.nio.charset.StandardCharsets.UTF_16BE);
	}

	public BMPString(byte[] v) {
		super();
		this.tag = tagBMPString;
		content = v;
	}

	/** Print the element. */
	@Override
	public void printTree(int indentLevel) {
		this.indentLevel = indentLevel + 1;
		printIndent();
		System.out.print("BMPSTRING ");
		dumpBytes(content);
	}

} // class BMPString
