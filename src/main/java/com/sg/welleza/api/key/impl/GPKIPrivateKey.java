/*
 * Decrypts a GPKI key file once, at construction, and keeps both the encrypted bytes and the GPKI
 * API key built from the decrypted JCA key. getEncoded returns the stored encrypted array itself.
 */
package com.sg.welleza.api.key.impl;

import com.ellazo.security.provider.PKCS8Util;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.key.SGPrivateKey;

/**
 * Private key of the government PKI (GPKI): the password-encrypted key file, used through the
 * GPKI API.
 */
public class GPKIPrivateKey extends SGPrivateKey
{
	private final byte[] encoded;
	private final com.gpki.gpkiapi.crypto.PrivateKey gpkiPrivateKey;

	public GPKIPrivateKey(byte[] encoded, String password) throws SGCryptoException
	{
		try {
			PKCS8Util util = new PKCS8Util(encoded);
			util.decrypt(password);
			this.gpkiPrivateKey = new com.gpki.gpkiapi.crypto.PrivateKey(util.getPrivateKey());
		} catch (Exception e) {
			// Every failure of decoding, decrypting or wrapping is reported under the same
			// invalidKeySpec message id. In that case no object is built, and the fields after the
			// try block are never set.
			throw new SGCryptoException("sg.common.invalidKeySpec", e);
		}
		this.encoded = encoded;
		this.password = password;
	}

	public String getKeyType()
	{
		return "GPKI";
	}

	public byte[] getEncoded()
	{
		return encoded;
	}

	public com.gpki.gpkiapi.crypto.PrivateKey getGPkiPrivateKey()
	{
		return gpkiPrivateKey;
	}
}
