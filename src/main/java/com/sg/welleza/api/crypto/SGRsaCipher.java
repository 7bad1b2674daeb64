/*
 * Performs RSA with a certificate or public key, or with one of the toolkit's private keys. Each
 * init builds a new engine chosen by the key, so one of the init methods must run before update or
 * doFinal. Until then spi is null.
 */
package com.sg.welleza.api.crypto;

import com.sg.welleza.api.crypto.impl.JCEWrapperRsaCipher;
import com.sg.welleza.api.crypto.impl.KMRsaCipherWrapper;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGPrivateKey;
import com.sg.welleza.api.key.impl.NPKIPrivateKey;
import com.sg.welleza.api.key.impl.RAWPrivateKey;

import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * RSA encryption with a certificate or public key, decryption with a private key of the toolkit.
 */
public class SGRsaCipher
{
	private final String algorithm;
	private RsaCipherSPI spi = null;

	public SGRsaCipher(String algorithm)
	{
		this.algorithm = algorithm;
	}

	public void init(SGCertificate cert) throws SGCryptoException
	{
		spi = new JCEWrapperRsaCipher(algorithm);
		spi.engineInit(cert.getPublicKey());
	}

	public void init(PublicKey key) throws SGCryptoException
	{
		spi = new JCEWrapperRsaCipher(algorithm);
		spi.engineInit(key);
	}

	public void init(SGPrivateKey key) throws SGCryptoException
	{
		// Keys of type "KM" go to the KM wrapper.
		if (key.getKeyType().equals("KM")) {
			spi = new KMRsaCipherWrapper(algorithm);
			spi.engineInit(key);
			return;
		}
		PrivateKey pk;
		// NPKI and RAW keys are unwrapped to a JCA PrivateKey and run through the JCE wrapper; any
		// other key class throws.
		if (key instanceof NPKIPrivateKey)
			pk = ((NPKIPrivateKey) key).getPrivateKey();
		else if (key instanceof RAWPrivateKey)
			pk = ((RAWPrivateKey) key).getPrivateKey();
		else
			throw new SGCryptoException("invalid PrivateKey Object keyType: " + key.getKeyType());
		spi = new JCEWrapperRsaCipher(algorithm);
		spi.engineInit(new com.sg.welleza.api.key.impl.JCEWrapperPrivateKey(pk, null));
	}

	public byte[] update(byte[] input, int offset, int length) throws SGCryptoException
	{
		return spi.engineUpdate(input, offset, length);
	}

	public byte[] doFinal(byte[] input) throws SGCryptoException
	{
		// This processes the whole array in one call.
		return spi.engineDoFinal(input, 0, input.length);
	}
}
