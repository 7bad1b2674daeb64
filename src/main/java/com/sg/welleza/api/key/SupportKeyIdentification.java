package com.sg.welleza.api.key;

/**
 * Tells the key type (NPKI, RAW, ...) an object works with.
 */
public interface SupportKeyIdentification
{
	String getKeyType();
}
