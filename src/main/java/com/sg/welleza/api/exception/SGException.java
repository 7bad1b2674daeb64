/*
 * Checked exception whose message comes from a message id looked up through SGI18n, optionally
 * filled in with arguments by MessageFormat. It keeps the exception it wraps in originalException,
 * and the printStackTrace overloads print this trace followed by the wrapped one.
 */
package com.sg.welleza.api.exception;

import com.sg.welleza.api.util.SGI18n;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.MessageFormat;

public class SGException extends Exception
{
	private static final long serialVersionUID = 1L;

	protected static String _resourceBundleBase = "org/apache/xml/security/resource/welleza";

	protected String    messageId         = null;
	protected Exception originalException = null;

	public SGException()
	{
		super("Missing message string");
	}

	public SGException(String msgID)
	{
		super(SGI18n.getExceptionMessage(msgID));
		messageId         = msgID;
		originalException = null;
	}

	public SGException(String msgID, Object exArgs[])
	{
		// The looked-up text is used as a MessageFormat pattern, so {0}, {1} and so on are
		// replaced by exArgs in order and single quotes follow MessageFormat quoting.
		super(MessageFormat.format(SGI18n.getExceptionMessage(msgID), exArgs));
		messageId         = msgID;
		originalException = null;
	}

	public SGException(String msgID, Exception originalException)
	{
		// The lookup here also receives the wrapped exception, while the argument-taking
		// constructors look up the id alone.
		super(SGI18n.getExceptionMessage(msgID, originalException));
		messageId         = msgID;
		this.originalException = originalException;
	}

	public SGException(String msgID, Object exArgs[], Exception originalException)
	{
		super(MessageFormat.format(SGI18n.getExceptionMessage(msgID), exArgs));
		messageId         = msgID;
		this.originalException = originalException;
	}

	public SGException(Exception originalException)
	{
		// Reuses the wrapped exception's message and records the id as "NONE"; a null argument
		// throws NullPointerException here.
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
		// A null id, left by the no-argument constructor, comes back as fixed text so this getter
		// never returns null.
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
		// Locks System.err so both traces print as one block against other writers that lock it
		// too.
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
