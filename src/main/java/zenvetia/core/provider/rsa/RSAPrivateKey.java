/*
 * Holds an RSA private key as an ASN.1 sequence with the same layout as the CRT key: version 0, n,
 * e, d, p, q, dP, dQ, qInv. Only n, e, d, p and q are kept as fields; the three CRT values exist
 * only as encoded children. getEncoded wraps the encoding in a PKCS#8 PrivateKeyInfo.
 */
package zenvetia.core.provider.rsa;

import java.math.BigInteger;
import java.security.PrivateKey;

import zenvetia.core.crypto.asn1.Asn1Exception;
import zenvetia.core.crypto.asn1.Sequence;
import zenvetia.core.crypto.pkcs.PrivateKeyInfo;
import zenvetia.core.crypto.x509.AlgorithmId;

public class RSAPrivateKey extends Sequence implements
		java.security.interfaces.RSAPrivateKey, PrivateKey {
	private static BigInteger ONE = BigInteger.valueOf(1);

	private BigInteger modulus;

	private BigInteger privateExponent;

	private BigInteger publicExponent;

	private BigInteger primeP;

	private BigInteger primeQ;

	/**
	 * Sets only n and d without adding children, so the encoding is an empty sequence.
	 */
	protected RSAPrivateKey(BigInteger n, BigInteger d) {
		modulus = n;
		privateExponent = d;
	}

	public String getAlgorithm() {
		return "RSA";
	}

	/**
	 * Failures are printed and reported as null, not thrown.
	 */
	public byte[] getEncoded() {
		try {
			return new PrivateKeyInfo(new AlgorithmId("1.2.840.113549.1.1.1",
					null), super.encode()).encode();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getFormat() {
		return "PKCS#8";
	}

	public BigInteger getModulus() {
		return modulus;
	}

	public BigInteger getPrivateExponent() {
		return privateExponent;
	}

	/**
	 * Computes dP = d mod (p-1), dQ = d mod (q-1) and qInv = q^-1 mod p inline. modInverse throws
	 * ArithmeticException if q has no inverse mod p, for example when p equals q.
	 */
	protected RSAPrivateKey(BigInteger n, BigInteger e, BigInteger d,
			BigInteger p, BigInteger q) {
		addChild(new zenvetia.core.crypto.asn1.Integer(new BigInteger("0")));
		modulus = n;
		addChild(new zenvetia.core.crypto.asn1.Integer(modulus));
		publicExponent = e;
		addChild(new zenvetia.core.crypto.asn1.Integer(publicExponent));
		privateExponent = d;
		addChild(new zenvetia.core.crypto.asn1.Integer(privateExponent));
		primeP = p;
		addChild(new zenvetia.core.crypto.asn1.Integer(primeP));
		primeQ = q;
		addChild(new zenvetia.core.crypto.asn1.Integer(primeQ));
		addChild(new zenvetia.core.crypto.asn1.Integer(d.mod(p.subtract(ONE))));
		addChild(new zenvetia.core.crypto.asn1.Integer(d.mod(q.subtract(ONE))));
		addChild(new zenvetia.core.crypto.asn1.Integer(q.modInverse(p)));
	}

	/**
	 * Reads only the bare sequence, from index 1 past the version; the CRT children are decoded
	 * but not copied into fields.
	 */
	protected RSAPrivateKey(byte[] content) throws Asn1Exception {
		decode(content);
		modulus = ((zenvetia.core.crypto.asn1.Integer) (children.elementAt(1)))
				.toBigInteger();
		publicExponent = ((zenvetia.core.crypto.asn1.Integer) (children
				.elementAt(2))).toBigInteger();
		privateExponent = ((zenvetia.core.crypto.asn1.Integer) (children
				.elementAt(3))).toBigInteger();
		primeP = ((zenvetia.core.crypto.asn1.Integer) (children.elementAt(4)))
				.toBigInteger();
		primeQ = ((zenvetia.core.crypto.asn1.Integer) (children.elementAt(5)))
				.toBigInteger();
	}
}
