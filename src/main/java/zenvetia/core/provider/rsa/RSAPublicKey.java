/*
 * Holds an RSA public key as an ASN.1 sequence of two integers, n then e, and encodes it wrapped
 * in a SubjectPublicKeyInfo with the rsaEncryption algorithm id. The byte constructor accepts
 * either the bare two-integer sequence or the wrapped form.
 */
package zenvetia.core.provider.rsa;

import java.math.BigInteger;
import java.security.PublicKey;

import zenvetia.core.crypto.asn1.Asn1;
import zenvetia.core.crypto.asn1.Asn1Exception;
import zenvetia.core.crypto.asn1.BitString;
import zenvetia.core.crypto.asn1.Sequence;
import zenvetia.core.crypto.x509.AlgorithmId;
import zenvetia.core.crypto.x509.SubjectPublicKeyInfo;

public class RSAPublicKey extends Sequence implements PublicKey,
		java.security.interfaces.RSAPublicKey {
	private BigInteger modulus;

	private BigInteger publicExponent;

	/**
	 * Children are added in n, e order, which the byte constructor's first branch expects at
	 * indexes 0 and 1.
	 */
	protected RSAPublicKey(BigInteger n, BigInteger e) {
		modulus = n;
		publicExponent = e;
		addChild(new zenvetia.core.crypto.asn1.Integer(modulus));
		addChild(new zenvetia.core.crypto.asn1.Integer(publicExponent));
	}

	public String getAlgorithm() {
		return "RSA";
	}

	public byte[] getEncoded() {
		try {
			return new SubjectPublicKeyInfo(new AlgorithmId(
					"1.2.840.113549.1.1.1", null), super.encode()).encode();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getFormat() {
		return "X.509";
	}

	public BigInteger getModulus() {
		return modulus;
	}

	public BigInteger getPublicExponent() {
		return publicExponent;
	}

	public RSAPublicKey(byte[] content) throws Asn1Exception {
		try {
			decode(content);
			// The type of the first child tells the layouts apart: an Integer starts the bare
			// sequence, while a Sequence, the algorithm id, starts the wrapped form.
			Object first = children.elementAt(0);
			if (first instanceof zenvetia.core.crypto.asn1.Integer) {
				modulus = ((zenvetia.core.crypto.asn1.Integer) (children
						.elementAt(0))).toBigInteger();
				publicExponent = ((zenvetia.core.crypto.asn1.Integer) (children
						.elementAt(1))).toBigInteger();
				return;
			} else if (first instanceof Sequence) {
				// SubjectPublicKeyInfo: the key sequence is inside the bit string
				Sequence r = (Sequence) Asn1
						.parseFrom(((BitString) (children
								.elementAt(1))).getContent());
				modulus = ((zenvetia.core.crypto.asn1.Integer) (r.getChildren()
						.elementAt(0))).toBigInteger();
				publicExponent = ((zenvetia.core.crypto.asn1.Integer) (r
						.getChildren().elementAt(1))).toBigInteger();
				return;
			} else {
				// Any other first child leaves modulus and exponent null without an error.
				return;
			}
		} catch (Exception ex) {
			// Any exception, including bad casts and missing indexes, becomes an Asn1Exception
			// with a fixed message and no cause.
			throw new Asn1Exception("PublicKey decoding fail...");
		}
	}

	/**
	 * encoding is ignored; both forms are detected from the content.
	 */
	public RSAPublicKey(byte[] content, String encoding) throws Asn1Exception {
		this(content);
	}
}
