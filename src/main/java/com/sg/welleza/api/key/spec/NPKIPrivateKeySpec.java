package com.sg.welleza.api.key.spec;

/**
 * An encrypted NPKI private key file.
 */
public class NPKIPrivateKeySpec extends PrivateKeySpec
{
	public NPKIPrivateKeySpec(int keyUseage, byte[] keyBinary, String password)
	{
		super(keyUseage, keyBinary, password);
	}
}
