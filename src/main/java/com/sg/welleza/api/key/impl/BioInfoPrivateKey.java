package com.sg.welleza.api.key.impl;

import java.security.PrivateKey;

/**
 * NPKI private key kept for a biometric login; signed through the BIO signer module.
 */
public class BioInfoPrivateKey extends NPKIPrivateKey
{
	public BioInfoPrivateKey(PrivateKey privateKey, int keyUseage, String password, byte[] random)
	{
		super(privateKey, password, random);
		this.keyUseage = keyUseage;
	}

	public String getKeyType()
	{
		return "BIO";
	}
}
