package com.sg.welleza.api.key.impl;

import com.sg.welleza.api.key.SGPrivateKey;

import java.security.PrivateKey;

/**
 * A private key of the key manager (KM) store, by its id.
 */
public class KMPrivateKeyWrapper extends SGPrivateKey
{
	private final PrivateKey kmPrivateKey;
	private final int id;

	public KMPrivateKeyWrapper(PrivateKey kmPrivateKey, int id)
	{
		this.kmPrivateKey = kmPrivateKey;
		this.id = id;
	}

	public String getKeyType()
	{
		return "KM";
	}

	public byte[] getEncoded()
	{
		return null;
	}

	public PrivateKey getKMPrivateKey()
	{
		return kmPrivateKey;
	}

	public int getId()
	{
		return id;
	}
}
