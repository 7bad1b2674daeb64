package com.ellazo.security.certpath.exception;

/**
 * Thrown when the certificate store of a CertPathCollector can't be opened.
 */
public class NoSuchStoreException extends Exception
{
	private static final long serialVersionUID = 1L;

	public NoSuchStoreException(String message)
	{
		super(message);
	}
}
