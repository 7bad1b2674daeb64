/*
 * Runs a symmetric cipher through a javax.crypto Cipher that is built lazily from the name, mode
 * and padding the first time a call needs it. setMode and setPadding throw the built cipher away,
 * so they must come before init: if called afterwards, the next call gets a fresh, uninitialized
 * cipher. Subclasses only fix the name.
 */
package com.ellazo.security.crypto.engine;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

/**
 * Symmetric cipher engine: a cipher name with a mode ("CBC", "ECB") and a padding ("PKCS5",
 * "NoPadding") set before init, done through the JCA.
 */
public abstract class BlockCipher
{
	private final String name;
	private String mode = null;
	private String padding = null;
	private Cipher cipher = null;

	protected BlockCipher(String name)
	{
		this.name = name;
	}

	public void setMode(String mode)
	{
		this.mode = mode;
		cipher = null;
	}

	public void setPadding(String padding)
	{
		this.padding = padding;
		cipher = null;
	}

	private Cipher cipher()
	{
		if (cipher == null) {
			String transformation = name;
			// With mode "CBC" and padding "PKCS5", "AES" becomes "AES/CBC/PKCS5Padding"; a null
			// padding gives "NoPadding", other paddings pass through as written, and with no mode
			// the provider's defaults apply.
			if (mode != null)
				transformation += "/" + mode + "/" + (padding == null ? "NoPadding"
						: padding.equalsIgnoreCase("PKCS5") ? "PKCS5Padding" : padding);
			try {
				cipher = Cipher.getInstance(transformation);
			} catch (GeneralSecurityException e) {
				// The exception comes from whichever method first needs the cipher, not from the
				// setters.
				throw new IllegalArgumentException("not supported cipher: " + transformation, e);
			}
		}
		return cipher;
	}

	public int getBlockSize()
	{
		return cipher().getBlockSize();
	}

	public void init(int opmode, Key key) throws InvalidKeyException
	{
		cipher().init(opmode, key);
	}

	public void init(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
			throws InvalidKeyException, InvalidAlgorithmParameterException
	{
		if (random == null)
			cipher().init(opmode, key, params);
		else
			cipher().init(opmode, key, params, random);
	}

	public byte[] getIV()
	{
		return cipher().getIV();
	}

	public int getOutputSize(int inputLen)
	{
		return cipher().getOutputSize(inputLen);
	}

	public byte[] update(byte[] input, int offset, int len)
	{
		byte[] out = cipher().update(input, offset, len);
		// Cipher.update returns null when it has no output yet, such as for input shorter than one
		// block; callers get an empty array instead.
		return out == null ? new byte[0] : out;
	}

	public byte[] doFinal(byte[] input, int offset, int len) throws IllegalBlockSizeException, BadPaddingException
	{
		return cipher().doFinal(input, offset, len);
	}
}
