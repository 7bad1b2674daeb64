package com.sg.welleza.api.pkcs7;

import com.sg.welleza.api.exception.SGPkcs7Exception;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.util.PEMUtil;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.x509.X509CertificateStructure;

/**
 * Helpers shared by the PKCS#7 classes.
 */
public class P7Utillities
{
	/** PEM text of a PKCS#7 structure. */
	public static String toPEM(byte[] pkcs7)
	{
		return PEMUtil.toPEM(pkcs7, "-----BEGIN PKCS7-----", "-----END PKCS7-----");
	}

	/** Issuer name and serial number of the certificate. */
	public static IssuerAndSerialNumber getIssuerAndSerialNumber(SGCertificate cert) throws SGPkcs7Exception
	{
		try {
			X509CertificateStructure x509 = X509CertificateStructure.getInstance(ASN1Object.fromByteArray(cert.getEncoded()));
			return new IssuerAndSerialNumber(x509.getIssuer(), x509.getSerialNumber().getValue());
		} catch (Exception e) {
			throw new SGPkcs7Exception("decodeingFailInComponent", e);
		}
	}
}
