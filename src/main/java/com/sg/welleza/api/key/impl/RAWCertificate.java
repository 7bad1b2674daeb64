package com.sg.welleza.api.key.impl;

import com.sg.welleza.api.exception.SGCertificateException;
import com.sg.welleza.api.key.SGCertificate;

/**
 * X.509 certificate used with a plain JCE key (RAW key type).
 */
public class RAWCertificate extends SGCertificate
{
	public RAWCertificate(byte[] encoded) throws SGCertificateException
	{
		super(encoded);
	}

	public String getType()
	{
		return "RAW";
	}
}
