/*
 * Reads the algorithm OID of a SubjectPublicKeyInfo once at construction. getPublicKey later turns
 * the same bytes into a PublicKey through the platform KeyFactory for that algorithm.
 */
package com.soltato.jcaos.x509;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

/**
 * X.509 SubjectPublicKeyInfo and the public key it holds.
 */
public class X509SubjectPublicKeyInfo {

	private final byte[] encoded;
	private final String algorithm;

	private X509SubjectPublicKeyInfo(byte[] encoded) throws java.io.IOException {
		this.encoded = encoded;
		String oid = SubjectPublicKeyInfo.getInstance(ASN1Object.fromByteArray(encoded)).getAlgorithmId().getObjectId().getId();
		// The RSA and EC OIDs map to their factory names and other OIDs pass through, so
		// getPublicKey fails with NoSuchAlgorithmException when no provider knows that string.
		this.algorithm = oid.equals("1.2.840.113549.1.1.1") ? "RSA" : oid.equals("1.2.840.10045.2.1") ? "EC" : oid;
	}

	public static X509SubjectPublicKeyInfo getInstance(byte[] encoded) throws java.io.IOException {
		return new X509SubjectPublicKeyInfo(encoded);
	}

	public PublicKey getPublicKey() throws GeneralSecurityException {
		return KeyFactory.getInstance(algorithm).generatePublic(new X509EncodedKeySpec(encoded));
	}
}
