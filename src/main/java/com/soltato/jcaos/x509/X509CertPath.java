package com.soltato.jcaos.x509;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Sequence;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of certificates read from a DER SEQUENCE OF Certificate, in encoded order.
 */
public class X509CertPath {

	private final List certificates = new ArrayList();

	@SuppressWarnings("unchecked")
	public X509CertPath(byte[] encoded) throws IOException {
		ASN1Sequence seq = ASN1Sequence.getInstance(ASN1Object.fromByteArray(encoded));
		for (int i = 0; i < seq.size(); i++)
			certificates.add(X509Certificate.getInstance(seq.getObjectAt(i)));
	}

	public List getCertificates() {
		return certificates;
	}
}
