package com.sg.welleza.api.util;

import com.sg.welleza.api.crypto.SGPEMReader;
import com.sg.welleza.api.exception.SGCertificateException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Key and certificate format helpers.
 */
public class SGUtil
{
	/** True for DER bytes (a SEQUENCE), false for PEM text. */
	public static boolean isDerKey(byte[] key)
	{
		return key != null && key.length > 0 && key[0] == 0x30;
	}

	/** The DER bytes of a PEM key; DER input is returned as it is. */
	public static byte[] pemToDerKey(byte[] key)
	{
		if (isDerKey(key))
			return key;
		try {
			SGPEMReader reader = new SGPEMReader(new InputStreamReader(new ByteArrayInputStream(key)));
			try {
				return reader.readBytes();
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("invalid PEM key", e);
		}
	}

	/** The X.509 certificate of DER bytes. */
	public static X509Certificate getAsn1Decode(byte[] cert) throws SGCertificateException
	{
		try {
			return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(cert));
		} catch (CertificateException e) {
			throw new SGCertificateException("sg.certificate.decodingFail", e);
		}
	}
}
