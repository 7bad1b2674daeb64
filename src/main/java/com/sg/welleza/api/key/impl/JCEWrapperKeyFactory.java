/*
 * Adapts a JCA key store entry to the toolkit's key type. Only generatePrivate(entry,
 * providerName) produces keys; both KeyFactorySPI methods always throw.
 */
package com.sg.welleza.api.key.impl;

import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.key.KeyFactorySPI;
import com.sg.welleza.api.key.SGPrivateKey;

import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

/**
 * Wraps keys of a JCA key store entry as JCEWrapperPrivateKey.
 */
public class JCEWrapperKeyFactory implements KeyFactorySPI
{
	public SGPrivateKey engineGeneratePrivate(KeySpec keySpec) throws SGCryptoException
	{
		throw new SGCryptoException("notSupportedFunc");
	}

	public SGPrivateKey generatePrivate(KeyStore.PrivateKeyEntry entry, String providerName)
	{
		// Only the entry's private key is taken, not its certificate chain. The provider name is
		// stored with it unchanged, even when null.
		PrivateKey key = entry.getPrivateKey();
		return new JCEWrapperPrivateKey(key, providerName);
	}

	public KeySpec engineGetKeySpec(Key key, Class keySpec) throws InvalidKeySpecException
	{
		throw new InvalidKeySpecException("not supported");
	}
}
