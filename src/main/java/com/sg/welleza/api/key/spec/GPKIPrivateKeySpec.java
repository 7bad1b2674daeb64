package com.sg.welleza.api.key.spec;

/**
 * An encrypted GPKI private key file.
 */
public class GPKIPrivateKeySpec extends PrivateKeySpec
{
	public GPKIPrivateKeySpec(int keyUseage, byte[] keyBinary, String password)
	{
		super(keyUseage, keyBinary, password);
	}
}
