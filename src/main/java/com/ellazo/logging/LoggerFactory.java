package com.ellazo.logging;

import java.util.logging.Level;

/**
 * Hands out the toolkit's loggers; init sets the level from the logger configuration.
 */
public class LoggerFactory {

	private static final LoggerFactory instance = new LoggerFactory();

	private static java.util.logging.Logger parentLogger;

	public static LoggerFactory getInstance() {
		return instance;
	}

	public Logger getLogger(Class clazz) {
		return new Logger(clazz.getName());
	}

	/**
	 * @param config level name ("debug", "info", ...) from the logger configuration
	 */
	public void init(String config) {
		Level level = "debug".equalsIgnoreCase(config) ? Level.FINE : Level.INFO;
		parentLogger = java.util.logging.Logger.getLogger("com");
		parentLogger.setLevel(level);
	}
}
