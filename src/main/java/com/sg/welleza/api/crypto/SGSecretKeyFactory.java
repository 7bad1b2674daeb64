package com.sg.welleza.api.crypto;

import java.security.SecureRandom;

/**
 * Makes symmetric keys, random or from given key bytes.
 */
public class SGSecretKeyFactory
{
	private static final SGSecretKeyFactory instance = new SGSecretKeyFactory();

	private final SecureRandom random = new SecureRandom();

	public static SGSecretKeyFactory getInstance()
	{
		return instance;
	}

	/** A random key of keyLength bytes with a random IV of ivLength bytes. */
	public SGSecretKey generate(int keyLength, int ivLength)
	{
		byte[] key = new byte[keyLength];
		byte[] iv = new byte[ivLength];
		random.nextBytes(key);
		random.nextBytes(iv);
		return new SGSecretKey(key, iv);
	}

	/** The key with a zero IV of the 16-byte block. */
	public SGSecretKey generate(byte[] key)
	{
		return new SGSecretKey(key, new byte[16]);
	}
}
