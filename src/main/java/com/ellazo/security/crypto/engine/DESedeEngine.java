/*
 * Fixes the JCA cipher name "DESede" for the block cipher engine.
 */
package com.ellazo.security.crypto.engine;

/**
 * DESede cipher engine.
 */
public class DESedeEngine extends BlockCipher
{
	public DESedeEngine()
	{
		super("DESede");
	}
}
