package com.sg.welleza.api.key.impl;

import com.sg.welleza.api.key.SGPrivateKey;

import java.security.PrivateKey;

/**
 * A private key of a JCA provider (e.g. a key store), used by name of its provider.
 */
public class JCEWrapperPrivateKey extends SGPrivateKey
{
	private final PrivateKey privateKey;
	private final String providerName;

	public JCEWrapperPrivateKey(PrivateKey privateKey, String providerName)
	{
		this.privateKey = privateKey;
		this.providerName = providerName;
	}

	public String getKeyType()
	{
		return "JCE";
	}

	public byte[] getEncoded()
	{
		return privateKey.getEncoded();
	}

	public PrivateKey getPrivateKey()
	{
		return privateKey;
	}

	public String getProviderName()
	{
		return providerName;
	}
}
