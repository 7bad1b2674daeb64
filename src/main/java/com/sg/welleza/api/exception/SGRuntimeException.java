/*
 * Unchecked exception that builds its message from a message id through SGI18n, formatting it with
 * MessageFormat when arguments are given, and holds any wrapped exception in originalException.
 * Each printStackTrace overload prints its own trace and then the wrapped one, and toString shows
 * the class name with the localized message.
 */
package com.sg.welleza.api.exception;

import com.sg.welleza.api.util.SGI18n;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.MessageFormat;

public class SGRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 4671910064333519554L;

	protected static String _resourceBundleBase = "org/apache/xml/security/resource/welleza";

	protected String    messageId         = null;
	protected Exception originalException = null;

	public SGRuntimeException()
	{
		super("Missing message string");
	}

	public SGRuntimeException(String msgID)
	{
		super(SGI18n.getExceptionMessage(msgID));
		messageId         = msgID;
		originalException = null;
	}

	public SGRuntimeException(String msgID, Object exArgs[])
	{
		// The resolved text acts as a MessageFormat pattern: with exArgs {"x", 2}, placeholders
		// {0} and {1} become x and 2.
		super(MessageFormat.format(SGI18n.getExceptionMessage(msgID), exArgs));
		messageId         = msgID;
		originalException = null;
	}

	public SGRuntimeException(String msgID, Exception originalException)
	{
		// Passing the cause into the lookup lets SGI18n build the message from both the id and the
		// wrapped exception.
		super(SGI18n.getExceptionMessage(msgID, originalException));
		messageId         = msgID;
		this.originalException = originalException;
	}

	public SGRuntimeException(String msgID, Object exArgs[], Exception originalException)
	{
		super(MessageFormat.format(SGI18n.getExceptionMessage(msgID), exArgs));
		messageId         = msgID;
		this.originalException = originalException;
	}

	public SGRuntimeException(Exception originalException)
	{
		// The message is copied from the wrapped exception and the id set to "NONE"; passing null
		// throws NullPointerException before anything is stored.
		super(originalException.getMessage());
		messageId         = "NONE";
		this.originalException = originalException;
	}

	/**
	 * Returns the message id
	 *
	 * @return the message id
	 */
	public String getMessageId()
	{
		// The no-argument constructor leaves the id null, which is reported here as a fixed string
		// rather than null.
		if (messageId == null) {
			return "Message Id is null";
		}

		return messageId;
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
		// Holding the System.err lock keeps the two traces together when other code also
		// synchronises on System.err.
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
		// When the message is null, only the class name is returned, with no trailing colon.
		String s = getClass().getName();
		String message = super.getLocalizedMessage();

		return (message != null) ? (s + ": " + message) : s;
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

	public void printStackTrace(PrintStream printwriter)
	{
		super.printStackTrace(printwriter);
		Throwable t = originalException;

		if (t != null)
		{
			t.printStackTrace(printwriter);
		}
	}
}
