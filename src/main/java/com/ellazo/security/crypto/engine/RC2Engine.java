package com.ellazo.security.crypto.engine;

/**
 * RC2 cipher engine.
 */
public class RC2Engine extends BlockCipher
{
	public RC2Engine()
	{
		super("RC2");
	}
}
