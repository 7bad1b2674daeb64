package com.sg.welleza.api.key.spec;

import java.security.spec.KeySpec;

/**
 * An encrypted private key with its usage (0 signing, 1 key management) and password.
 */
public class PrivateKeySpec implements KeySpec
{
	private final int keyUseage;
	private final byte[] keyBinary;
	private final String password;

	public PrivateKeySpec(int keyUseage, byte[] keyBinary, String password)
	{
		this.keyUseage = keyUseage;
		this.keyBinary = keyBinary;
		this.password = password;
	}

	public int getKeyUseage()
	{
		return keyUseage;
	}

	public byte[] getKeyBinary()
	{
		return keyBinary;
	}

	public String getPassword()
	{
		return password;
	}
}
