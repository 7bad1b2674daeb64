package zenvetia.core.crypto.x509.ext;

import zenvetia.core.crypto.asn1.Asn1;
import zenvetia.core.crypto.asn1.Asn1Exception;
import zenvetia.core.crypto.asn1.OctetString;

/**
 * SubjectKeyIdentifier ::= KeyIdentifier (OCTET STRING)
 */
public class SubjectKeyIdentifier {

	private final byte[] keyID;

	/** @param extnValue the contents of the extension's OCTET STRING */
	public SubjectKeyIdentifier(byte[] extnValue) throws Asn1Exception {
		keyID = ((OctetString) Asn1.parseFrom(extnValue)).getContent();
	}

	public byte[] getKeyID() {
		return keyID;
	}
}
