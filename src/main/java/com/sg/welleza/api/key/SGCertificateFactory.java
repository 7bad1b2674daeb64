/*
 * Picks a certificate class by type name and builds it from DER bytes or from a file. The file
 * variant reads the bytes and goes through generateCertificate(byte[]), where RAW yields a
 * RAWCertificate and every other accepted type yields an NPKICertificate. Decoding and read
 * failures both come out as SGCryptoException.
 */
package com.sg.welleza.api.key;

import com.sg.welleza.api.crypto.SGFile;
import com.sg.welleza.api.exception.SGCertificateException;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.key.impl.NPKICertificate;
import com.sg.welleza.api.key.impl.RAWCertificate;

import java.io.File;
import java.io.IOException;

/**
 * Makes SGCertificate objects of one type (NPKI by default) from DER bytes.
 */
public class SGCertificateFactory
{
	private final String type;

	protected SGCertificateFactory(String type)
	{
		this.type = type;
	}

	public static SGCertificateFactory getInstance()
	{
		return new SGCertificateFactory("NPKI");
	}

	public static SGCertificateFactory getInstance(String type) throws SGCryptoException
	{
		// Trimming and upper-casing let " raw " select RAW. The normalised name is stored, while
		// the error message keeps the caller's original text.
		String t = type.trim().toUpperCase();
		if (!t.equals("NPKI") && !t.equals("EPKI") && !t.equals("RAW"))
			throw new SGCryptoException(new StringBuilder(type).append(" CertificateFactory not available").toString());
		return new SGCertificateFactory(t);
	}

	public SGCertificate generateCertificate(byte[] encoded) throws SGCryptoException
	{
		try {
			if (type.equals("RAW"))
				return new RAWCertificate(encoded);
			return new NPKICertificate(encoded);
		} catch (SGCertificateException e) {
			throw new SGCryptoException("Failed to parse the certificate", e);
		}
	}

	public SGCertificate generateCertificate(File file) throws SGCryptoException
	{
		try {
			return generateCertificate(SGFile.readBytes(file.getPath()));
		} catch (IOException e) {
			throw new SGCryptoException("Failed to read the certificate", e);
		}
	}
}
