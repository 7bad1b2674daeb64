package com.sg.welleza.api.key;

/**
 * Private key of the toolkit; the key type (NPKI, RAW, BIO, ...) picks the signer and cipher
 * implementations.
 */
public abstract class SGPrivateKey
{
	protected String password;
	protected byte[] random;

	public abstract String getKeyType();

	/** The key as stored: encrypted PKCS#8 for NPKI, plain PKCS#8 for RAW. */
	public abstract byte[] getEncoded();

	public String getPassword()
	{
		return password;
	}

	/** The VID random kept with the key, or null. */
	public byte[] getRandom()
	{
		return random;
	}
}
