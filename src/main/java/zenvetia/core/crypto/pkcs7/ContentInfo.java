package zenvetia.core.crypto.pkcs7;

import zenvetia.core.crypto.asn1.Asn1;
import zenvetia.core.crypto.asn1.Asn1Exception;
import zenvetia.core.crypto.asn1.Explicit;
import zenvetia.core.crypto.asn1.Sequence;

/**		ContentInfo ::= SEQUENCE {
 *			contentType OBJECT IDENTIFIER,
 *			content [0] EXPLICIT ANY OPTIONAL }*/

public final class ContentInfo extends Sequence{

	public ContentInfo(byte []contentInfo) throws Asn1Exception{
		this.decode(contentInfo);
	}

	/** The element inside [0], or null when the content is absent. */
	public Asn1 getContent(){
		if(this.children.size() < 2)
			return null;
		return ((Explicit)this.children.elementAt(1)).getInner();
	}
}
