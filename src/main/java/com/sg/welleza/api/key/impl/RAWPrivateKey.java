/*
 * Wraps an already usable JCA private key without encryption. getEncoded asks that key for its
 * encoding, and the inherited password is never set here.
 */
package com.sg.welleza.api.key.impl;

import com.sg.welleza.api.key.SGPrivateKey;

import java.security.PrivateKey;

/**
 * Plain (not encrypted) private key, e.g. one just generated.
 */
public class RAWPrivateKey extends SGPrivateKey
{
	protected PrivateKey privateKey;
	protected int keyUseage;

	public RAWPrivateKey(int keyUseage, PrivateKey privateKey, byte[] random)
	{
		this.keyUseage = keyUseage;
		this.privateKey = privateKey;
		this.random = random;
	}

	public String getKeyType()
	{
		return "RAW";
	}

	public byte[] getEncoded()
	{
		return privateKey.getEncoded();
	}

	public PrivateKey getPrivateKey()
	{
		return privateKey;
	}
}
