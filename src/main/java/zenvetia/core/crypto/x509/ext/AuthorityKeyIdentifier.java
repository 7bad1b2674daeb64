package zenvetia.core.crypto.x509.ext;

import java.math.BigInteger;

import zenvetia.core.crypto.asn1.Asn1;
import zenvetia.core.crypto.asn1.Asn1Exception;
import zenvetia.core.crypto.asn1.Constructed;
import zenvetia.core.crypto.asn1.Primitive;
import zenvetia.core.crypto.asn1.Sequence;
import zenvetia.core.crypto.x509.GeneralNames;

/**
 * AuthorityKeyIdentifier ::= SEQUENCE {
 *   keyIdentifier [0] IMPLICIT OCTET STRING OPTIONAL,
 *   authorityCertIssuer [1] IMPLICIT GeneralNames OPTIONAL,
 *   authorityCertSerialNumber [2] IMPLICIT INTEGER OPTIONAL }
 */
public class AuthorityKeyIdentifier extends Sequence {

	private byte[] keyID;
	private GeneralNames issuer;
	private BigInteger issuerSerialNumber;

	/** @param extnValue the contents of the extension's OCTET STRING */
	public AuthorityKeyIdentifier(byte[] extnValue) throws Asn1Exception {
		decode(extnValue);
		for (int i = 0; i < children.size(); i++) {
			Asn1 field = (Asn1) children.elementAt(i);
			if (field.getTag() == 0 && field instanceof Primitive)
				keyID = ((Primitive) field).getContent();
			else if (field.getTag() == 1 && field instanceof Constructed)
				issuer = new GeneralNames((Constructed) field);
			else if (field.getTag() == 2 && field instanceof Primitive)
				issuerSerialNumber = new BigInteger(((Primitive) field).getContent());
		}
	}

	public byte[] getKeyID() {
		return keyID;
	}

	/** @return the issuer names, or null when absent */
	public GeneralNames getIssuer() {
		return issuer;
	}

	/** @return the issuer's serial number, or null when absent */
	public BigInteger getIssuerSerialNumber() {
		return issuerSerialNumber;
	}
}
