package com.sg.welleza.api.exception;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * The wrapped exception lives in originalException, not in the Throwable cause. getCause()
 * therefore stays null, and the printStackTrace overrides print it as a second trace.
 */
public class CertValidatorException extends Exception
{
	private static final long serialVersionUID = 1L;

	protected String errorCode = null;
	protected Exception originalException = null;

	/**
	 * Constructor CertValidatorException
	 *
	 */
	public CertValidatorException()
	{
		super("Missing message");
	}

	/**
	 * Returns the error code
	 *
	 * @return the error code
	 */
	public String getErrorCode()
	{
		return errorCode;
	}

	/**
	 * Returns the original exception
	 *
	 * @return the original exception
	 */
	public Exception getOriginalException()
	{
		return originalException;
	}

	/**
	 * Method printStackTrace
	 *
	 */
	public void printStackTrace()
	{
		// Holding the System.err lock keeps both traces together for other writers that lock it
		// too. The PrintWriter and PrintStream overloads take no lock.
		synchronized (System.err)
		{
			super.printStackTrace(System.err);
			Throwable t = originalException;

			if (t != null)
			{
				t.printStackTrace(System.err);
			}
		}
	}

	/**
	 * Method toString
	 *
	 */
	public String toString()
	{
		String s = getClass().getName();
		String message = super.getLocalizedMessage();

		return (message != null) ? (s + ": " + message) : s;
	}

	/**
	 * The code becomes the message only, and errorCode stays null.
	 */
	public CertValidatorException(String code)
	{
		super(code);
		originalException = null;
	}

	public void printStackTrace(PrintWriter printwriter)
	{
		super.printStackTrace(printwriter);
		Throwable t = originalException;

		if (t != null)
		{
			t.printStackTrace(printwriter);
		}
	}

	/**
	 * Constructor CertValidatorException
	 *
	 * @param code
	 * @param msg
	 */
	public CertValidatorException(String code, String msg)
	{
		super(msg);
		errorCode = code;
		originalException = null;
	}

	/**
	 * Method printStackTrace
	 *
	 * @param printwriter
	 */
	public void printStackTrace(PrintStream printwriter)
	{
		super.printStackTrace(printwriter);
		Throwable t = originalException;

		if (t != null)
		{
			t.printStackTrace(printwriter);
		}
	}

	/**
	 * Constructor CertValidatorException
	 *
	 * @param e
	 */
	public CertValidatorException(Exception e)
	{
		// A null e throws NullPointerException here.
		super(e.getMessage());
		originalException = e;
	}

	/**
	 * Constructor CertValidatorException
	 *
	 * @param msg
	 * @param originalException
	 */
	public CertValidatorException(String msg, Exception originalException)
	{
		super(msg);
		this.originalException = originalException;
	}

	/**
	 * Constructor CertValidatorException
	 *
	 * @param code
	 * @param msg
	 * @param originalException
	 */
	public CertValidatorException(String code, String msg, Exception originalException)
	{
		// The message reads "code: msg", so getMessage() carries the code as well.
		super(code + ": " + msg);
		this.errorCode = code;
		this.originalException = originalException;
	}
}
