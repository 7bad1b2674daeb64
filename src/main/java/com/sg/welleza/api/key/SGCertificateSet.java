/*
 * Plain mutable bean. Each setter stores the reference as given, with no check that a key matches
 * its certificate or that the sign and KM entries belong together. A getter returns null for any
 * part never set.
 */
package com.sg.welleza.api.key;

/**
 * The signing certificate and key and the key management certificate and key of one subject.
 */
public class SGCertificateSet
{
	private SGCertificate signCertificate;
	private SGPrivateKey signPrivateKey;
	private SGCertificate kmCertificate;
	private SGPrivateKey kmPrivateKey;

	public SGCertificate getSignCertificate()
	{
		return signCertificate;
	}

	public void setSignCertificate(SGCertificate signCertificate)
	{
		this.signCertificate = signCertificate;
	}

	public SGPrivateKey getSignPrivateKey()
	{
		return signPrivateKey;
	}

	public void setSignPrivateKey(SGPrivateKey signPrivateKey)
	{
		this.signPrivateKey = signPrivateKey;
	}

	public SGCertificate getKmCertificate()
	{
		return kmCertificate;
	}

	public void setKmCertificate(SGCertificate kmCertificate)
	{
		this.kmCertificate = kmCertificate;
	}

	public SGPrivateKey getKmPrivateKey()
	{
		return kmPrivateKey;
	}

	public void setKmPrivateKey(SGPrivateKey kmPrivateKey)
	{
		this.kmPrivateKey = kmPrivateKey;
	}
}
