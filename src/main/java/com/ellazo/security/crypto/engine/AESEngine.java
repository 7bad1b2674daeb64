package com.ellazo.security.crypto.engine;

/**
 * AES cipher engine.
 */
public class AESEngine extends BlockCipher
{
	public AESEngine()
	{
		super("AES");
	}
}
