package zenvetia.core.crypto.x509;

import zenvetia.core.crypto.asn1.Asn1;
import zenvetia.core.crypto.asn1.Asn1Exception;
import zenvetia.core.crypto.asn1.Null;
import zenvetia.core.crypto.asn1.Oid;
import zenvetia.core.crypto.asn1.Sequence;

/**
 * AlgorithmIdentifier ::= SEQUENCE { algorithm OBJECT IDENTIFIER, parameters ANY OPTIONAL }.
 */
public class AlgorithmId extends Sequence {

	private final String oid;
	private Asn1 params;

	/**
	 * @param params the parameters, or null for a NULL parameter
	 */
	public AlgorithmId(String oid, Asn1 params) {
		this.oid = oid;
		addChild(new Oid(oid));
		this.params = params != null ? params : new Null();
		addChild(this.params);
	}

	/** With a NULL parameter. */
	public AlgorithmId(String oid) {
		this(oid, (Asn1) null);
	}

	/**
	 * @param nullParams whether a NULL parameter is written; false leaves the parameters out
	 */
	public AlgorithmId(String oid, boolean nullParams) {
		this.oid = oid;
		addChild(new Oid(oid));
		if (nullParams) {
			this.params = new Null();
			addChild(this.params);
		}
	}

	/** Decodes an encoded AlgorithmIdentifier. */
	public AlgorithmId(byte[] encoded) throws Asn1Exception {
		decode(encoded);
		this.oid = ((Oid) children.elementAt(0)).toDotted();
		if (children.size() > 1)
			this.params = (Asn1) children.elementAt(1);
	}

	/** @return the parameters, or null when there are none */
	public Asn1 getParams() {
		return params;
	}

	public String getOid() {
		return oid;
	}
}
