package zenvetia.core.crypto.pkcs;

import zenvetia.core.crypto.asn1.Integer;
import zenvetia.core.crypto.asn1.OctetString;
import zenvetia.core.crypto.asn1.Sequence;
import zenvetia.core.crypto.x509.AlgorithmId;

/**
 * PKCS#8 PrivateKeyInfo ::= SEQUENCE { version INTEGER, algorithm AlgorithmIdentifier,
 * privateKey OCTET STRING }.
 */
public class PrivateKeyInfo extends Sequence {

	public PrivateKeyInfo(AlgorithmId algorithm, byte[] privateKey) {
		addChild(new Integer(0));
		addChild(algorithm);
		addChild(new OctetString(privateKey));
	}
}
