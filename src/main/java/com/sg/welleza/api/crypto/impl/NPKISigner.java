/*
 * Signs data through a JCA Signature. Toolkit keys must be NPKIPrivateKey, whose JCA key is used.
 * The algorithm name is converted to its JCA form, the Signature is created and initialised in
 * engineInit, fed by engineUpdate and completed by engineSign. Both the sign key and the verify
 * key in NPKISignVerifier use toJcaName.
 */
package com.sg.welleza.api.crypto.impl;

import com.sg.welleza.api.crypto.SignerSPI;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGPrivateKey;
import com.sg.welleza.api.key.impl.NPKIPrivateKey;

import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;

/**
 * Signs with the decrypted key of an NPKIPrivateKey through the JCA Signature.
 */
public class NPKISigner extends SignerSPI
{
	protected String algorithm;
	protected Signature sign = null;

	public NPKISigner(String algorithm)
	{
		this.algorithm = algorithm;
	}

	/** "SHA-256withRSA" is the JCA "SHA256withRSA". */
	static String toJcaName(String algorithm)
	{
		// Only a lowercase "with" is recognised, and names without it pass unchanged. In
		// "SHA-256withRSA", "with" is at index 7, so "SHA-256" loses its hyphen and becomes
		// "SHA256withRSA".
		int with = algorithm.indexOf("with");
		if (with < 0)
			return algorithm;
		return algorithm.substring(0, with).replace("-", "") + algorithm.substring(with);
	}

	public void engineInit(SGPrivateKey key) throws SGCryptoException
	{
		if (!(key instanceof NPKIPrivateKey))
			throw new SGCryptoException("invalid PrivateKey Object keyType: " + key.getKeyType());
		engineInit(((NPKIPrivateKey) key).getPrivateKey());
	}

	/**
	 * The certificate is ignored, and only the private key is used.
	 */
	public void engineInit(SGPrivateKey key, SGCertificate cert) throws SGCryptoException
	{
		engineInit(key);
	}

	public void engineInit(PrivateKey key) throws SGCryptoException
	{
		try {
			sign = Signature.getInstance(toJcaName(algorithm));
		} catch (Exception e) {
			throw new SGCryptoException("sg.cipher.invalidAlgorithm", new Object[] { algorithm }, e);
		}
		try {
			sign.initSign(key);
		} catch (Exception e) {
			throw new SGCryptoException("sg.cipher.invalidPrivateKey", e);
		}
	}

	public void engineUpdate(byte[] data) throws SGCryptoException
	{
		engineUpdate(data, 0, data.length);
	}

	public void engineUpdate(byte[] data, int offset, int length) throws SGCryptoException
	{
		try {
			sign.update(data, offset, length);
		} catch (SignatureException e) {
			throw new SGCryptoException("sg.signer.failUpdate", e);
		}
	}

	public byte[] engineSign() throws SGCryptoException
	{
		try {
			return sign.sign();
		} catch (SignatureException e) {
			throw new SGCryptoException("sg.signer.failSign", e);
		}
	}

	/**
	 * Produces a signature and discards it. A JCA Signature goes back to its signing state after
	 * sign(). A failure surfaces as an unchecked IllegalStateException, because this method
	 * declares no checked exception.
	 */
	public void engineDoFinal()
	{
		try {
			sign.sign();
		} catch (Exception e) {
			throw new IllegalStateException("signature finalisation failed", e);
		}
	}

	/**
	 * Clears the Signature, so engineInit must run again before the next update or sign.
	 */
	public void engineReset()
	{
		sign = null;
	}
}
