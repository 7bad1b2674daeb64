/*
 * Wraps each child of a parsed SET OF as an AttributeTypeAndValue, keeping the order in which the
 * set holds them.
 */
package zenvetia.core.crypto.x509;

import java.util.Vector;

import zenvetia.core.crypto.asn1.Asn1Exception;
import zenvetia.core.crypto.asn1.Sequence;
import zenvetia.core.crypto.asn1.SetOf;

/**
 * RelativeDistinguishedName ::= SET OF AttributeTypeAndValue
 */
public class RDN {

	private final Vector components = new Vector();

	public RDN(SetOf set) throws Asn1Exception {
		for (int i = 0; i < set.getChildren().size(); i++) {
			try {
				// A child that is not a SEQUENCE fails the cast and is rethrown as Asn1Exception.
				components.addElement(new AttributeTypeAndValue((Sequence) set.getChildren().elementAt(i)));
			} catch (ClassCastException e) {
				throw new Asn1Exception("RDN decode fail...");
			}
		}
	}

	/**
	 * Returns the internal Vector itself, not a copy.
	 */
	public Vector getRDNComponents() {
		return components;
	}
}
