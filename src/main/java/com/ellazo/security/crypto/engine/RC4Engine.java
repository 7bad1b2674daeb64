package com.ellazo.security.crypto.engine;

/**
 * RC4 cipher engine.
 */
public class RC4Engine extends BlockCipher
{
	public RC4Engine()
	{
		super("RC4");
	}
}
