/*
 * Wraps a symmetric block cipher named by a transformation string. Every call is passed on to a
 * JCEBlockCipher, which is the only SPI this class builds. Call init with a key and IV before
 * update or doFinal. getAlgorithmOID maps the cipher/mode part of the name to an OID.
 */
package com.sg.welleza.api.crypto;

import com.ellazo.km.KMSecretKey;
import com.ellazo.security.util.OID;
import com.sg.welleza.api.crypto.impl.JCEBlockCipher;
import com.sg.welleza.api.exception.SGCryptoException;

/**
 * Symmetric block cipher ("SEED/CBC/PKCS5", "ARIA/CBC/PKCS5", ...) over a SPI.
 */
public class SGBlockCipher
{
	/**
	 * Block cipher implementation.
	 */
	public interface SPI
	{
		void engineInit(int mode, SGSecretKey key) throws SGCryptoException;

		void init(int mode, KMSecretKey key) throws SGCryptoException;

		byte[] engineUpdate(byte[] input) throws SGCryptoException;

		byte[] engineUpdate(byte[] input, int offset, int length) throws SGCryptoException;

		byte[] engineDoFinal() throws SGCryptoException;

		byte[] engineDoFinal(byte[] input) throws SGCryptoException;

		byte[] engineDoFinal(byte[] input, int offset, int length) throws SGCryptoException;

		int getBlockSize();

		byte[] getIV();

		int getOutputSize(int inputLen);

		void reset();
	}

	private final String algorithm;
	private final SPI spi;

	/**
	 * With no name given, the algorithm is whatever the default JCEBlockCipher reports.
	 */
	public SGBlockCipher()
	{
		JCEBlockCipher cipher = new JCEBlockCipher();
		this.spi = cipher;
		this.algorithm = cipher.getAlgorithm();
	}

	public SGBlockCipher(String algorithm)
	{
		this.algorithm = algorithm;
		this.spi = new JCEBlockCipher(algorithm);
	}

	public String getAlgorithm()
	{
		return algorithm;
	}

	/** OID of the cipher and mode of the algorithm, e.g. SEED/CBC of "SEED/CBC/PKCS5". */
	public String getAlgorithmOID()
	{
		// Only the padding part is dropped. "SEED/CBC/PKCS5" has slashes at 4 and 8, so it maps
		// "SEED/CBC". "SEED/CBC" has a single slash (first equals last), so it is kept whole, and
		// "SEED" with no slash is kept too.
		int slash = algorithm.lastIndexOf('/');
		return OID.getAlgOid(slash < 0 || algorithm.indexOf('/') == slash ? algorithm : algorithm.substring(0, slash));
	}

	/**
	 * The mode is a JCEBlockCipher constant such as DECRYPT_MODE. The key carries the IV.
	 */
	public void init(int mode, SGSecretKey key) throws SGCryptoException
	{
		spi.engineInit(mode, key);
	}

	public byte[] update(byte[] input) throws SGCryptoException
	{
		return spi.engineUpdate(input);
	}

	public byte[] update(byte[] input, int offset, int length) throws SGCryptoException
	{
		return spi.engineUpdate(input, offset, length);
	}

	public byte[] doFinal() throws SGCryptoException
	{
		return spi.engineDoFinal();
	}

	public byte[] doFinal(byte[] input) throws SGCryptoException
	{
		return spi.engineDoFinal(input);
	}

	public byte[] doFinal(byte[] input, int offset, int length) throws SGCryptoException
	{
		return spi.engineDoFinal(input, offset, length);
	}

	public byte[] getIV()
	{
		return spi.getIV();
	}

	public void reset()
	{
		spi.reset();
	}
}
