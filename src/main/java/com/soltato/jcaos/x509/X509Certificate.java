/*
 * Wraps a platform X509Certificate built by the platform X.509 CertificateFactory. getInstance
 * accepts raw DER bytes, or a Bouncy Castle ASN.1 object that is re-encoded to DER before parsing.
 */
package com.soltato.jcaos.x509;

import org.bouncycastle.asn1.DEREncodable;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

/**
 * An X.509 certificate parsed from its DER encoding.
 */
public class X509Certificate {

	private final java.security.cert.X509Certificate certificate;

	private X509Certificate(byte[] encoded) throws IOException {
		try {
			this.certificate = (java.security.cert.X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(encoded));
		} catch (CertificateException e) {
			// Parse errors are reported as IOException with the factory's message appended, so
			// callers reading a certificate SEQUENCE deal with one exception type.
			throw new IOException("invalid format of Certificate: " + e.getMessage());
		}
	}

	/**
	 * From a DER encoding or an ASN.1 certificate structure.
	 */
	public static X509Certificate getInstance(Object obj) throws IOException {
		if (obj instanceof byte[])
			return new X509Certificate((byte[]) obj);
		if (obj instanceof DEREncodable)
			return new X509Certificate(((DEREncodable) obj).getDERObject().getDEREncoded());
		// Any other type, null included, fails both instanceof tests and is rejected here.
		throw new IllegalArgumentException("unknown object.");
	}

	public java.security.cert.X509Certificate getCertificate() {
		return certificate;
	}
}
