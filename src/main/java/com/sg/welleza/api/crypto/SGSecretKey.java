package com.sg.welleza.api.crypto;

/**
 * Symmetric key with its IV (null for none).
 */
public class SGSecretKey
{
	private final byte[] key;
	private final byte[] iv;

	public SGSecretKey(byte[] key, byte[] iv)
	{
		this.key = key;
		this.iv = iv;
	}

	public byte[] getKey()
	{
		return key;
	}

	public byte[] getIv()
	{
		return iv;
	}
}
