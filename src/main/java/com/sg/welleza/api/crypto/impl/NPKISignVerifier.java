/*
 * Verifies signatures through a JCA Signature created from the algorithm name translated by
 * NPKISigner.toJcaName. engineInit creates and initialises the Signature, and engineUpdate feeds
 * it data.
 */
package com.sg.welleza.api.crypto.impl;

import com.sg.welleza.api.crypto.SignVerifierSPI;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.key.SGCertificate;

import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;

/**
 * Verifies with the public key of an NPKI certificate through the JCA Signature.
 */
public class NPKISignVerifier extends SignVerifierSPI
{
	protected String algorithm;
	protected Signature verifier = null;

	public NPKISignVerifier(String algorithm)
	{
		this.algorithm = algorithm;
	}

	public void engineInit(SGCertificate cert) throws SGCryptoException
	{
		engineInit(cert.getPublicKey());
	}

	public void engineInit(PublicKey key) throws SGCryptoException
	{
		try {
			verifier = Signature.getInstance(NPKISigner.toJcaName(algorithm));
		} catch (Exception e) {
			throw new SGCryptoException("sg.cipher.invalidAlgorithm", new Object[] { algorithm }, e);
		}
		try {
			verifier.initVerify(key);
		} catch (Exception e) {
			throw new SGCryptoException("sg.common.invalidPublicKey", e);
		}
	}

	public void engineUpdate(byte[] data) throws SGCryptoException
	{
		engineUpdate(data, 0, data.length);
	}

	public void engineUpdate(byte[] data, int offset, int length) throws SGCryptoException
	{
		try {
			verifier.update(data, offset, length);
		} catch (SignatureException e) {
			throw new SGCryptoException("sg.verifier.failUpdate", e);
		}
	}

	/** False for a signature that doesn't match. */
	public boolean engineVerify(byte[] signature) throws SGCryptoException
	{
		try {
			return verifier.verify(signature);
		} catch (SignatureException e) {
			return false;
		}
	}

	/**
	 * Clears the Signature, so engineInit must run again before the next update or verify.
	 */
	public void engineReset()
	{
		verifier = null;
	}
}
