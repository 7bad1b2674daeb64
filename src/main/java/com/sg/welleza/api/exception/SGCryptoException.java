/*
 * Exception for crypto and key failures, thrown for example by RAWSigner on a wrong key type and
 * by the key factories on an unusable key spec. Each constructor passes its arguments unchanged to
 * the SGException constructor of the same shape.
 */
package com.sg.welleza.api.exception;

/**
 * SGException thrown by the crypto functions; the message comes from SGI18n as in SGException.
 */
public class SGCryptoException extends SGException
{
	private static final long serialVersionUID = 1L;

	public SGCryptoException()
	{
		super();
	}

	public SGCryptoException(String msgID)
	{
		super(msgID);
	}

	public SGCryptoException(String msgID, Object exArgs[])
	{
		super(msgID, exArgs);
	}

	public SGCryptoException(String msgID, Exception originalException)
	{
		super(msgID, originalException);
	}

	public SGCryptoException(String msgID, Object exArgs[], Exception originalException)
	{
		super(msgID, exArgs, originalException);
	}

	public SGCryptoException(Exception originalException)
	{
		super(originalException);
	}
}
