package com.ellazo.crypto.config;

/**
 * Thrown for a configuration that is invalid or lacks a required value.
 */
public class ConfigException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConfigException(String message) {
		super(message);
	}
}
