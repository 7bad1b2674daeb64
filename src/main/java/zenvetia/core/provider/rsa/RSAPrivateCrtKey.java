/*
 * Holds an RSA private key in CRT form as an ASN.1 sequence whose integer children mirror its
 * fields, in the order version 0, n, e, d, p, q, dP, dQ, qInv. The five-value constructor derives
 * the three CRT values and fills both the fields and the children. The byte constructor decodes
 * either that bare sequence or a PKCS#8 wrapper around it. getEncoded wraps the encoded children
 * in a PrivateKeyInfo.
 */
package zenvetia.core.provider.rsa;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.util.Vector;

import zenvetia.core.crypto.asn1.Asn1;
import zenvetia.core.crypto.asn1.Asn1Exception;
import zenvetia.core.crypto.asn1.OctetString;
import zenvetia.core.crypto.asn1.Sequence;
import zenvetia.core.crypto.pkcs.PrivateKeyInfo;
import zenvetia.core.crypto.x509.AlgorithmId;

public class RSAPrivateCrtKey extends Sequence implements
		java.security.interfaces.RSAPrivateCrtKey, PrivateKey {

	private static BigInteger ONE = BigInteger.valueOf(1);

	private BigInteger modulus;

	private BigInteger privateExponent;

	private BigInteger publicExponent;

	private BigInteger primeP;

	private BigInteger primeQ;

	private BigInteger primeExponentP;

	private BigInteger primeExponentQ;

	private BigInteger crtCoefficient;

	/**
	 * Sets only n and d and adds no children, so the other getters return null and the sequence
	 * encodes with no integers.
	 */
	protected RSAPrivateCrtKey(BigInteger n, BigInteger d) {
		modulus = n;
		privateExponent = d;
	}

	public String getAlgorithm() {
		return "RSA";
	}

	public BigInteger getCrtCoefficient() {
		return crtCoefficient;
	}

	/**
	 * Wraps this sequence's encoding with the rsaEncryption algorithm id; any failure is printed
	 * and null is returned instead of thrown.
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

	public BigInteger getPrimeExponentP() {
		return primeExponentP;
	}

	public BigInteger getPrimeExponentQ() {
		return primeExponentQ;
	}

	public BigInteger getPrimeP() {
		return primeP;
	}

	public BigInteger getPrimeQ() {
		return primeQ;
	}

	public BigInteger getPrivateExponent() {
		return privateExponent;
	}

	public BigInteger getPublicExponent() {
		return publicExponent;
	}

	/**
	 * Each field is added as a child right after it is set, so the order of these calls fixes the
	 * encoded layout. For example, with p=61, q=53 and d=2753: dP = 2753 mod 60 = 53, dQ = 2753
	 * mod 52 = 49, and qInv = 38 because 53*38 = 2014, which is 1 mod 61.
	 */
	protected RSAPrivateCrtKey(BigInteger n, BigInteger e, BigInteger d,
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
		primeExponentP = d.mod(p.subtract(ONE));
		addChild(new zenvetia.core.crypto.asn1.Integer(primeExponentP));
		primeExponentQ = d.mod(q.subtract(ONE));
		addChild(new zenvetia.core.crypto.asn1.Integer(primeExponentQ));
		crtCoefficient = q.modInverse(p);
		addChild(new zenvetia.core.crypto.asn1.Integer(crtCoefficient));
	}
	
	public RSAPrivateCrtKey(byte[] content) throws Asn1Exception {
		decode(content);
		Vector _children = null;
		// A bare key sequence holds nine integers, while the wrapped form handled below carries
		// its key in an octet string at index 2.
		if(children.size()>3) {
			// Index 0 holds the version, so the key fields start at index 1 in both layouts.
			modulus = ((zenvetia.core.crypto.asn1.Integer)(children.elementAt(1))).toBigInteger();
			publicExponent = ((zenvetia.core.crypto.asn1.Integer)(children.elementAt(2))).toBigInteger();
			privateExponent = ((zenvetia.core.crypto.asn1.Integer)(children.elementAt(3))).toBigInteger();
			primeP = ((zenvetia.core.crypto.asn1.Integer)(children.elementAt(4))).toBigInteger();
			primeQ = ((zenvetia.core.crypto.asn1.Integer)(children.elementAt(5))).toBigInteger();
			primeExponentP = ((zenvetia.core.crypto.asn1.Integer)(children.elementAt(6))).toBigInteger();
			primeExponentQ = ((zenvetia.core.crypto.asn1.Integer)(children.elementAt(7))).toBigInteger();
			// _children records whichever list holds the key, so the shared line after the
			// branches can read the coefficient from index 8.
			_children = children;
		} else {
			// PKCS#8 wrapper: the key sequence is inside the octet string
			zenvetia.core.crypto.asn1.Constructed const_ = (Sequence)Asn1.parseFrom(((OctetString)children.elementAt(2)).getContent());
			_children = const_.getChildren();
			modulus = ((zenvetia.core.crypto.asn1.Integer)(_children.elementAt(1))).toBigInteger();
			publicExponent = ((zenvetia.core.crypto.asn1.Integer)(_children.elementAt(2))).toBigInteger();
			privateExponent = ((zenvetia.core.crypto.asn1.Integer)(_children.elementAt(3))).toBigInteger();
			primeP = ((zenvetia.core.crypto.asn1.Integer)(_children.elementAt(4))).toBigInteger();
			primeQ = ((zenvetia.core.crypto.asn1.Integer)(_children.elementAt(5))).toBigInteger();
			primeExponentP = ((zenvetia.core.crypto.asn1.Integer)(_children.elementAt(6))).toBigInteger();
			primeExponentQ = ((zenvetia.core.crypto.asn1.Integer)(_children.elementAt(7))).toBigInteger();
		}
		crtCoefficient = ((zenvetia.core.crypto.asn1.Integer)(_children.elementAt(8))).toBigInteger(); 
	}
	
}
