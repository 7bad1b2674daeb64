/*
 * Loads the toolkit's settings once from an XML properties file and hands them out as small
 * objects. Each getter reads a property through get, which applies the default and then replaces
 * ${name} variables from GlobalProperties. Variables must therefore be set before the getters run.
 * CryptoInfo and LoggerInfo are inner classes created on each call that read the enclosing
 * instance's properties.
 */
package com.ellazo.crypto.config;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The toolkit's configuration, loaded by CryptoInit from an XML properties file
 * (crypto-config.xml). Until it is loaded getInstance() is null and the classes use their
 * defaults.
 */
public class CryptoConfig {

	/**
	 * Stays null until getInstance(path) has loaded a file successfully, and never changes after
	 * that.
	 */
	private static CryptoConfig instance = null;

	private final Properties props;

	private CryptoConfig(Properties props) {
		this.props = props;
	}

	public static CryptoConfig getInstance() {
		return instance;
	}

	/**
	 * Synchronized so that concurrent first calls load only one file. Once loaded, any later path
	 * is ignored. The stream is closed even when parsing fails, and then instance stays null so a
	 * later call can try again.
	 */
	public static synchronized CryptoConfig getInstance(String path) throws IOException {
		if (instance == null) {
			Properties props = new Properties();
			InputStream in = new FileInputStream(path);
			try {
				props.loadFromXML(in);
			} finally {
				in.close();
			}
			instance = new CryptoConfig(props);
		}
		return instance;
	}

	private String get(String name, String def) {
		// Resolution happens on every read and also applies to defaults, so a change to a variable
		// shows up in later getter calls.
		return GlobalProperties.getInstance().resolve(props.getProperty(name, def));
	}

	public CryptoInfo getCryptoInfo() {
		return new CryptoInfo();
	}

	public LoggerInfo getLoggerInfo() {
		return new LoggerInfo();
	}

	/** Null when the file has no validation.ldap.address. */
	public CertValidation getCertValidation() {
		// Without an LDAP address no validation settings exist, and the other validation keys are
		// not read.
		String address = get("validation.ldap.address", null);
		if (address == null)
			return null;
		// The port defaults to 389 and a non-numeric value throws NumberFormatException. The cache
		// is enabled only for "true" in any letter case, and the cache path has no default.
		return new CertValidation(address, Integer.parseInt(get("validation.ldap.port", "389")),
				Boolean.parseBoolean(get("validation.cache.enabled", "false")), get("validation.cache.path", null));
	}

	/** Algorithm names of the signature, encryption and message digest. */
	public class CryptoInfo {
		public Algorithm getSignatureAlg() {
			return new Algorithm(get("crypto.signature", "SHA256withRSA"));
		}

		public Algorithm getEncryptionAlg() {
			return new Algorithm(get("crypto.encryption", "SEED/CBC/PKCS5"));
		}

		public Algorithm getMessageDigestAlg() {
			return new Algorithm(get("crypto.digest", "SHA-256"));
		}
	}

	public class LoggerInfo {
		public String getLoggerConfig() {
			return get("logger.level", "info");
		}
	}

	public static class Algorithm {
		private final String name;

		Algorithm(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
