package com.sg.welleza.api.exception;

/**
 * SGException thrown by the pkcs7 functions; the message comes from SGI18n as in SGException.
 */
public class SGPkcs7Exception extends SGException
{
	private static final long serialVersionUID = 1L;

	public SGPkcs7Exception()
	{
		super();
	}

	public SGPkcs7Exception(String msgID)
	{
		super(msgID);
	}

	public SGPkcs7Exception(String msgID, Object exArgs[])
	{
		super(msgID, exArgs);
	}

	public SGPkcs7Exception(String msgID, Exception originalException)
	{
		super(msgID, originalException);
	}

	public SGPkcs7Exception(String msgID, Object exArgs[], Exception originalException)
	{
		super(msgID, exArgs, originalException);
	}

	public SGPkcs7Exception(Exception originalException)
	{
		super(originalException);
	}
}
