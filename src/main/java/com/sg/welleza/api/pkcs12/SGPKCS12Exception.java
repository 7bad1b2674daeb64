/*
 * Checked exception for PKCS#12 operations that can carry an error code and a wrapped exception,
 * kept in its own field rather than as the Throwable cause. The printStackTrace overrides print
 * the wrapped trace right after this one's.
 */
package com.sg.welleza.api.pkcs12;

import java.io.PrintStream;
import java.io.PrintWriter;

public class SGPKCS12Exception extends Exception
{
	private static final long serialVersionUID = 1L;
	protected String errorCode = null;
	protected Exception originalException = null;

	public SGPKCS12Exception()
	{
		super("Missing message");
	}

	public SGPKCS12Exception(String msg)
	{
		super(msg);
	}

	public SGPKCS12Exception(String msg, Exception originalException)
	{
		super(msg);

		this.originalException = originalException;
	}

	public SGPKCS12Exception(String errorCode, String msg)
	{
		super(msg);

		this.errorCode = errorCode;
	}

	public SGPKCS12Exception(String errorCode, String msg, Exception originalException)
	{
		// Only this constructor puts the error code into the message: code E1 with message bad
		// gives "E1: bad".
		super(errorCode + ": " + msg);

		this.errorCode = errorCode;
		this.originalException = originalException;
	}

	public SGPKCS12Exception(Exception otherException)
	{
		// The message is copied from otherException, so it is null whenever that exception has no
		// message.
		super(otherException.getMessage());

		this.originalException = otherException;
	}

	public String getErrorCode()
	{
		return errorCode;
	}

	public Exception getOriginalException()
	{
		return originalException;
	}

	public void printStackTrace()
	{
		// Holding the System.err lock keeps both traces together when other threads print at the
		// same time.
		synchronized (System.err)
		{
			super.printStackTrace(System.err);
			if (originalException != null)
				originalException.printStackTrace(System.err);
		}
	}

	/**
	 * Same shape as Throwable.toString, using getLocalizedMessage, which by default returns
	 * getMessage.
	 */
	public String toString()
	{
		String s = getClass().getName();
		String message = super.getLocalizedMessage();
		return (message != null) ? (s + ": " + message) : s;
	}
	
	public void printStackTrace(PrintWriter pw) 
	{
		super.printStackTrace(pw);
		if (originalException != null)
			originalException.printStackTrace(pw);
	}	

	public void printStackTrace(PrintStream ps) 
	{
		super.printStackTrace(ps);
		if (originalException != null)
			originalException.printStackTrace(ps);
	}	
}
