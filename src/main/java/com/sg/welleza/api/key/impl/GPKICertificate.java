package com.sg.welleza.api.key.impl;

import com.gpki.gpkiapi.crypto.PublicKey;
import com.sg.welleza.api.exception.SGCertificateException;
import com.sg.welleza.api.key.SGCertificate;

/**
 * Certificate of the government PKI (GPKI), used through the GPKI API.
 */
public class GPKICertificate extends SGCertificate
{
	public GPKICertificate(byte[] encoded) throws SGCertificateException
	{
		super(encoded);
	}

	public String getType()
	{
		return "GPKI";
	}

	public PublicKey getPublicKey()
	{
		return new PublicKey(x509Certificate.getPublicKey());
	}
}
