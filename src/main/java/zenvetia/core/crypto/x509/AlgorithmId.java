package zenvetia.core.crypto.x509;

import zenvetia.core.crypto.asn1.Asn1;
import zenvetia.core.crypto.asn1.Null;
import zenvetia.core.crypto.asn1.Oid;
import zenvetia.core.crypto.asn1.Sequence;

/**
 * AlgorithmIdentifier ::= SEQUENCE { algorithm OBJECT IDENTIFIER, parameters ANY OPTIONAL }.
 */
public class AlgorithmId extends Sequence {

	private final String oid;

	/**
	 * @param params the parameters, or null for a NULL parameter
	 */
	public AlgorithmId(String oid, Asn1 params) {
		this.oid = oid;
		addChild(new Oid(oid));
		addChild(params != null ? params : new Null());
	}

	public String getOid() {
		return oid;
	}
}
