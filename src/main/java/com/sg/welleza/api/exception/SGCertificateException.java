/*
 * Exception for certificate failures. SGCertificate throws it when DER decoding fails, and
 * SGCertificateFactory wraps it in an SGCryptoException. Each of the six constructors only
 * forwards its arguments to the SGException constructor of the same shape.
 */
package com.sg.welleza.api.exception;

/**
 * SGException thrown by the certificate functions; the message comes from SGI18n as in SGException.
 */
public class SGCertificateException extends SGException
{
	private static final long serialVersionUID = 1L;

	public SGCertificateException()
	{
		super();
	}

	public SGCertificateException(String msgID)
	{
		super(msgID);
	}

	public SGCertificateException(String msgID, Object exArgs[])
	{
		super(msgID, exArgs);
	}

	public SGCertificateException(String msgID, Exception originalException)
	{
		super(msgID, originalException);
	}

	public SGCertificateException(String msgID, Object exArgs[], Exception originalException)
	{
		super(msgID, exArgs, originalException);
	}

	public SGCertificateException(Exception originalException)
	{
		super(originalException);
	}
}
