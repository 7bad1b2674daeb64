/*
 * Wraps a named java.util.logging logger, sending debug to FINE and info to INFO. isDebugEnabled
 * lets callers skip building FINE messages.
 */
package com.ellazo.logging;

import java.util.logging.Level;

/**
 * Named logger of the toolkit, written through java.util.logging.
 */
public class Logger {

	private final java.util.logging.Logger logger;

	Logger(String name) {
		logger = java.util.logging.Logger.getLogger(name);
	}

	public boolean isDebugEnabled() {
		return logger.isLoggable(Level.FINE);
	}

	public void debug(String message) {
		logger.fine(message);
	}

	public void info(String message) {
		logger.info(message);
	}
}
