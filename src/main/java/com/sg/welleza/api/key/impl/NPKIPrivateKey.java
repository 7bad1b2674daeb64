package com.sg.welleza.api.key.impl;

import com.ellazo.security.provider.PKCS8Util;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.key.SGPrivateKey;
import com.sg.welleza.api.key.SGPrivateKeyUtils;

import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;

/**
 * NPKI private key: the password-encrypted PKCS#8 key file (signPri.key / kmPri.key) with the
 * VID random in its attributes.
 */
public class NPKIPrivateKey extends SGPrivateKey
{
	protected byte[] encoded;
	protected PrivateKey privateKey;
	protected int keyUseage;

	/**
	 * Decrypts an encrypted key file.
	 *
	 * @param encoded   encrypted PKCS#8
	 * @param keyUseage 0 signing key, 1 key management key
	 * @param password  key password
	 */
	public NPKIPrivateKey(byte[] encoded, int keyUseage, String password) throws SGCryptoException
	{
		try {
			PKCS8Util util = new PKCS8Util(encoded);
			util.decrypt(password);
			this.privateKey = util.getPrivateKey();
			this.random = util.getRandom();
		} catch (InvalidKeySpecException e) {
			throw new SGCryptoException("sg.common.invalidKeySpec", e);
		} catch (Exception e) {
			throw new SGCryptoException(e);
		}
		this.encoded = encoded;
		this.keyUseage = keyUseage;
		this.password = password;
	}

	/**
	 * Encrypts a private key under the password, with the random (if any) in its attributes.
	 */
	public NPKIPrivateKey(PrivateKey privateKey, String password, byte[] random)
	{
		this.privateKey = privateKey;
		this.password = password;
		this.random = random;
		try {
			byte[] keyInfo = random != null ? SGPrivateKeyUtils.getPrivateKeyInfo(privateKey, random) : privateKey.getEncoded();
			this.encoded = PKCS8Util.encrypt(keyInfo, password);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			IllegalArgumentException x = new IllegalArgumentException("Failed to encrypt the private key.");
			x.initCause(e);
			throw x;
		}
	}

	public String getKeyType()
	{
		return "NPKI";
	}

	public byte[] getEncoded()
	{
		return encoded;
	}

	public PrivateKey getPrivateKey()
	{
		return privateKey;
	}

	public int getKeyUseage()
	{
		return keyUseage;
	}
}
