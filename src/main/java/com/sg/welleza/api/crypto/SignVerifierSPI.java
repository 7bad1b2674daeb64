/*
 * Defines the engine behind SGSignVerifier. The expected order is an engineInit with a certificate
 * or public key, then engineUpdate calls, then engineVerify. engineReset clears the state between
 * uses.
 */
package com.sg.welleza.api.crypto;

import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.exception.SGException;
import com.sg.welleza.api.key.SGCertificate;

import java.security.PublicKey;

/**
 * Verifier implementation behind SGSignVerifier, one per certificate type.
 */
public abstract class SignVerifierSPI
{
	public abstract void engineInit(SGCertificate cert) throws SGCryptoException, SGException;

	public abstract void engineInit(PublicKey key) throws SGCryptoException, SGException;

	public abstract void engineUpdate(byte[] data) throws SGCryptoException, SGException;

	public abstract void engineUpdate(byte[] data, int offset, int length) throws SGCryptoException, SGException;

	public abstract boolean engineVerify(byte[] signature) throws SGCryptoException, SGException;

	public abstract void engineReset();
}
