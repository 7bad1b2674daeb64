/*
 * Turns a PrivateKeySpec into an NPKIPrivateKey, whose constructor decrypts the key file with the
 * spec's password. The reverse direction, engineGetKeySpec, always throws.
 */
package com.sg.welleza.api.key.impl;

import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.key.KeyFactorySPI;
import com.sg.welleza.api.key.SGPrivateKey;
import com.sg.welleza.api.key.spec.PrivateKeySpec;

import java.security.Key;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

/**
 * Decrypts NPKI key files into NPKIPrivateKey objects.
 */
public class NPKIKeyFactory implements KeyFactorySPI
{
	public SGPrivateKey engineGeneratePrivate(KeySpec keySpec) throws SGCryptoException
	{
		// Any PrivateKeySpec subclass passes, including GPKIPrivateKeySpec. A null spec also fails
		// instanceof and gets the same invalidKeySpec error.
		if (!(keySpec instanceof PrivateKeySpec))
			throw new SGCryptoException("sg.common.invalidKeySpec");
		PrivateKeySpec spec = (PrivateKeySpec) keySpec;
		return new NPKIPrivateKey(spec.getKeyBinary(), spec.getKeyUseage(), spec.getPassword());
	}

	public KeySpec engineGetKeySpec(Key key, Class keySpec) throws InvalidKeySpecException
	{
		throw new InvalidKeySpecException("not supported");
	}
}
