/*
 * Turns exception message ids into text from a resource bundle that is loaded lazily. An id, or a
 * missing bundle, falls back to the id itself.
 */
package com.sg.welleza.api.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Resolves exception message ids through the welleza resource bundle; an id the bundle lacks is
 * its own message.
 */
public class SGI18n
{
	public static final String BUNDLE = "com.sg.welleza.api.resource.welleza";

	private static ResourceBundle resourceBundle;

	private SGI18n()
	{
	}

	/**
	 * Synchronized so that only one thread loads the bundle. If loading fails, the field stays
	 * null and null is returned, so the next call tries to load it again.
	 */
	private static synchronized ResourceBundle getBundle()
	{
		if (resourceBundle == null) {
			try {
				resourceBundle = ResourceBundle.getBundle(BUNDLE);
			} catch (MissingResourceException e) {
				return null;
			}
		}
		return resourceBundle;
	}

	public static String getExceptionMessage(String msgID)
	{
		ResourceBundle bundle = getBundle();
		if (bundle != null && msgID != null && bundle.containsKey(msgID)) {
			return bundle.getString(msgID);
		}
		// A null id, an unknown id or an absent bundle all return msgID unchanged.
		return msgID;
	}

	public static String getExceptionMessage(String msgID, Exception originalException)
	{
		String message = getExceptionMessage(msgID);
		if (originalException == null) {
			return message;
		}
		// Appends the cause's message in parentheses, for example "decode failed (bad tag)".
		return message + " (" + originalException.getMessage() + ")";
	}
}
