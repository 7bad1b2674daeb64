package zenvetia.core.crypto.asn1;

/**
 * Thrown when DER octets can't be encoded or parsed.
 */
public class Asn1Exception extends Exception {

	private static final long serialVersionUID = 1L;

	public Asn1Exception() {
		super();
	}

	public Asn1Exception(String message) {
		super(message);
	}
}
