/*
 * Decodes a DER Name and wraps each of its children in an RDN object.
 */
package zenvetia.core.crypto.x509;

import java.util.Vector;

import zenvetia.core.crypto.asn1.Asn1Exception;
import zenvetia.core.crypto.asn1.Sequence;
import zenvetia.core.crypto.asn1.SetOf;

/**
 * Name ::= SEQUENCE OF RelativeDistinguishedName
 */
public class X500Name extends Sequence {

	private final Vector rdns = new Vector();

	public X500Name(byte[] encoded) throws Asn1Exception {
		decode(encoded);
		// A child that is not a SET OF throws ClassCastException rather than Asn1Exception.
		for (int i = 0; i < children.size(); i++)
			rdns.addElement(new RDN((SetOf) children.elementAt(i)));
	}

	/** The RDNs in encoding order. */
	public Vector getRDNs() {
		return rdns;
	}
}
