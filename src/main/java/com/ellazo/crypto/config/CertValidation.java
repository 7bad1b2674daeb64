/*
 * Immutable holder of certificate validation settings, built by CryptoConfig.getCertValidation:
 * the LDAP address and port of the CA directory, whether the CRL cache is enabled, and the cache
 * path, which may be null.
 */
package com.ellazo.crypto.config;

/**
 * Certificate validation settings: the LDAP directory of the CA and the CRL cache.
 */
public class CertValidation {

	private final String ldapAddress;
	private final int ldapPort;
	private final boolean cacheEnabled;
	private final String cachePath;

	public CertValidation(String ldapAddress, int ldapPort, boolean cacheEnabled, String cachePath) {
		this.ldapAddress = ldapAddress;
		this.ldapPort = ldapPort;
		this.cacheEnabled = cacheEnabled;
		this.cachePath = cachePath;
	}

	public String getLdapAddress() {
		return ldapAddress;
	}

	public int getLdapPort() {
		return ldapPort;
	}

	public boolean isCacheEnabled() {
		return cacheEnabled;
	}

	public String getCachePath() {
		return cachePath;
	}
}
