/*
 * Builds the structure for encoding. The algorithm child must be added before the BIT STRING key,
 * because the ASN.1 definition orders them that way.
 */
package zenvetia.core.crypto.x509;

import zenvetia.core.crypto.asn1.BitString;
import zenvetia.core.crypto.asn1.Sequence;

/**
 * SubjectPublicKeyInfo ::= SEQUENCE { algorithm AlgorithmIdentifier, subjectPublicKey BIT STRING }.
 */
public class SubjectPublicKeyInfo extends Sequence {

	public SubjectPublicKeyInfo(AlgorithmId algorithm, byte[] publicKey) {
		addChild(algorithm);
		addChild(new BitString(publicKey));
	}
}
