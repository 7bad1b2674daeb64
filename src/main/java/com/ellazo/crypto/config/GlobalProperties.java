package com.ellazo.crypto.config;

import java.util.Properties;

/**
 * Variables shared by the configuration files, e.g. home.dir, written as ${name} in their values.
 */
public class GlobalProperties {

	private static final GlobalProperties instance = new GlobalProperties();

	private final Properties variables = new Properties();

	public static GlobalProperties getInstance() {
		return instance;
	}

	public void setVariable(String name, String value) {
		variables.setProperty(name, value);
	}

	public String getVariable(String name) {
		return variables.getProperty(name);
	}

	/** Replaces each ${name} in value by the variable. */
	public String resolve(String value) {
		if (value == null)
			return null;
		for (String name : variables.stringPropertyNames())
			value = value.replace("${" + name + "}", variables.getProperty(name));
		return value;
	}
}
