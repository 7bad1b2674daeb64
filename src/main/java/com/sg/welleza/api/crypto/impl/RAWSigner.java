/*
 * Accepts only a RAWPrivateKey, unwraps its JCA PrivateKey and passes it to the inherited
 * engineInit overload, so the signing work itself stays in NPKISigner.
 */
package com.sg.welleza.api.crypto.impl;

import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.key.SGPrivateKey;
import com.sg.welleza.api.key.impl.RAWPrivateKey;

/**
 * Signs with the plain key of a RAWPrivateKey.
 */
public class RAWSigner extends NPKISigner
{
	public RAWSigner(String algorithm)
	{
		super(algorithm);
	}

	public void engineInit(SGPrivateKey key) throws SGCryptoException
	{
		// Any other key type, such as NPKI or BIO, is refused before anything is passed on.
		if (!(key instanceof RAWPrivateKey))
			throw new SGCryptoException("invalid PrivateKey Object keyType: " + key.getKeyType());
		engineInit(((RAWPrivateKey) key).getPrivateKey());
	}
}
