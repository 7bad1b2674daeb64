package zenvetia.core.crypto.x509;

import zenvetia.core.crypto.asn1.Sequence;

/**
 * AttributeTypeAndValue ::= SEQUENCE { type OBJECT IDENTIFIER, value ANY }
 */
public class AttributeTypeAndValue {

	private final Object value;

	public AttributeTypeAndValue(Sequence atv) {
		value = atv.getChildren().elementAt(1);
	}

	/** The value as parsed: PrintableString, UTF8String, T61String, BMPString, IA5String, ... */
	public Object getValueObject() {
		return value;
	}
}
