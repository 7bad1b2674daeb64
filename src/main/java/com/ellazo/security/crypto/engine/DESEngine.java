package com.ellazo.security.crypto.engine;

/**
 * DES cipher engine.
 */
public class DESEngine extends BlockCipher
{
	public DESEngine()
	{
		super("DES");
	}
}
