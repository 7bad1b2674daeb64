package zenvetia.core.crypto.pkcs7;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import zenvetia.core.crypto.asn1.Asn1;
import zenvetia.core.crypto.asn1.Asn1Exception;
import zenvetia.core.crypto.asn1.SetOf;

/**		SignedAttributes ::= SET OF Attribute
 *		Attribute ::= SEQUENCE { attrType OBJECT IDENTIFIER, attrValues SET OF ANY }*/

public final class SignedAttributes extends SetOf{

	/** Each element of the set is an Attribute (an Asn1 SEQUENCE), encoded in iteration order. */
	public SignedAttributes(Set attributes){
		for(Iterator it = attributes.iterator(); it.hasNext();)
			super.addChild((Asn1)it.next());
	}

	/** Keeps the tag of the encoding, so that encode() gives back the bytes that were signed. */
	public SignedAttributes(byte []signedAttributes) throws Asn1Exception{
		this.decode(signedAttributes);
		this.tag = signedAttributes[0] & 0x1F;
		this.tagClass = (byte)(signedAttributes[0] & (byte)0xC0);
	}

	public Set getAttributes(){
		return new HashSet(this.children);
	}
}
