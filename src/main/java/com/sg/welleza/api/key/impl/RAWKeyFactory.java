/*
 * Builds RAWPrivateKey objects from unencrypted PKCS#8 bytes, and gives a key's encoding back as a
 * PKCS8EncodedKeySpec.
 */
package com.sg.welleza.api.key.impl;

import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.key.KeyFactorySPI;
import com.sg.welleza.api.key.SGPrivateKey;
import com.sg.welleza.api.key.spec.PrivateKeySpec;

import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Makes RAWPrivateKey objects from plain PKCS#8 RSA keys.
 */
public class RAWKeyFactory implements KeyFactorySPI
{
	public SGPrivateKey engineGeneratePrivate(KeySpec keySpec) throws SGCryptoException
	{
		if (!(keySpec instanceof PrivateKeySpec))
			throw new SGCryptoException("sg.common.invalidKeySpec");
		PrivateKeySpec spec = (PrivateKeySpec) keySpec;
		try {
			// The spec's password is ignored, the bytes are parsed by the RSA KeyFactory only, and
			// no random is attached. Any parse failure, such as an encrypted or non-RSA key,
			// surfaces as invalidKeySpec.
			return new RAWPrivateKey(spec.getKeyUseage(),
					KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(spec.getKeyBinary())), null);
		} catch (Exception e) {
			throw new SGCryptoException("sg.common.invalidKeySpec", e);
		}
	}

	public KeySpec engineGetKeySpec(Key key, Class keySpec) throws InvalidKeySpecException
	{
		// isAssignableFrom accepts PKCS8EncodedKeySpec and its supertypes, such as KeySpec, and
		// returns the key's own encoding. Other spec classes are refused.
		if (keySpec.isAssignableFrom(PKCS8EncodedKeySpec.class))
			return new PKCS8EncodedKeySpec(key.getEncoded());
		throw new InvalidKeySpecException("not supported");
	}
}
