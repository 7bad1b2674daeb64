/*
 * Defines the engine behind SGSigner. The expected order is an engineInit with a toolkit key or a
 * JCA key, then engineUpdate calls, then engineSign. engineReset clears the state between uses.
 */
package com.sg.welleza.api.crypto;

import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGPrivateKey;

import java.security.PrivateKey;

/**
 * Signer implementation behind SGSigner, one per key type.
 */
public abstract class SignerSPI
{
	public abstract void engineInit(SGPrivateKey key) throws SGCryptoException;

	public abstract void engineInit(SGPrivateKey key, SGCertificate cert) throws SGCryptoException;

	public abstract void engineInit(PrivateKey key) throws SGCryptoException;

	public abstract void engineUpdate(byte[] data) throws SGCryptoException;

	public abstract void engineUpdate(byte[] data, int offset, int length) throws SGCryptoException;

	public abstract byte[] engineSign() throws SGCryptoException;

	public abstract void engineDoFinal();

	public abstract void engineReset();
}
