/*
 * Defines the engine behind SGRsaCipher. SGRsaCipher picks one implementation for each key type
 * and calls one of the engineInit overloads before any update or doFinal. The int overload of
 * engineInit also takes a mode together with the private key.
 */
package com.sg.welleza.api.crypto;

import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGPrivateKey;

import java.security.PublicKey;

/**
 * RSA cipher implementation behind SGRsaCipher, one per key type.
 */
public abstract class RsaCipherSPI
{
	public abstract void engineInit(SGCertificate cert) throws SGCryptoException;

	public abstract void engineInit(PublicKey key) throws SGCryptoException;

	public abstract void engineInit(SGPrivateKey key) throws SGCryptoException;

	public abstract void engineInit(int mode, SGPrivateKey key) throws SGCryptoException;

	public abstract byte[] engineUpdate(byte[] input, int offset, int length) throws SGCryptoException;

	public abstract byte[] engineDoFinal(byte[] input, int offset, int length) throws SGCryptoException;
}
