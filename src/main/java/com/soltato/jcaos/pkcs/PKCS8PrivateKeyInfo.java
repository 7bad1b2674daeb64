/*
 * Parses a PKCS#8 PrivateKeyInfo only far enough to read its algorithm OID at construction. Each
 * getPrivateKey call then rebuilds a PrivateKey from the unchanged bytes through the platform
 * KeyFactory for that algorithm.
 */
package com.soltato.jcaos.pkcs;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;

/**
 * PKCS#8 PrivateKeyInfo and the private key it holds.
 */
public class PKCS8PrivateKeyInfo {

	private final byte[] encoded;
	private final String algorithm;

	private PKCS8PrivateKeyInfo(byte[] encoded) throws java.io.IOException {
		this.encoded = encoded;
		String oid = PrivateKeyInfo.getInstance(ASN1Object.fromByteArray(encoded)).getAlgorithmId().getObjectId().getId();
		// Only these two OIDs map to factory names ("RSA", "EC"). Any other OID is kept as is, so
		// getPrivateKey throws NoSuchAlgorithmException unless some provider accepts that string.
		this.algorithm = oid.equals("1.2.840.113549.1.1.1") ? "RSA" : oid.equals("1.2.840.10045.2.1") ? "EC" : oid;
	}

	public static PKCS8PrivateKeyInfo getInstance(byte[] encoded) throws java.io.IOException {
		return new PKCS8PrivateKeyInfo(encoded);
	}

	public PrivateKey getPrivateKey() throws NoSuchAlgorithmException, InvalidKeyException {
		try {
			return KeyFactory.getInstance(algorithm).generatePrivate(new PKCS8EncodedKeySpec(encoded));
		} catch (InvalidKeySpecException e) {
			throw new InvalidKeyException(e);
		}
	}
}
