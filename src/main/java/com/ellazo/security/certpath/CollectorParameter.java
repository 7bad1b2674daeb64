package com.ellazo.security.certpath;

/**
 * Where a CertPathCollector looks for CA certificates: the CA directory (LDAP) and a local cache
 * directory of DER certificate files.
 */
public class CollectorParameter
{
	private String ldapAddress;
	private int ldapPort = 389;
	private String cachePath;

	public String getLdapAddress()
	{
		return ldapAddress;
	}

	public void setLdapAddress(String ldapAddress)
	{
		this.ldapAddress = ldapAddress;
	}

	public int getLdapPort()
	{
		return ldapPort;
	}

	public void setLdapPort(int ldapPort)
	{
		this.ldapPort = ldapPort;
	}

	public String getCachePath()
	{
		return cachePath;
	}

	public void setCachePath(String cachePath)
	{
		this.cachePath = cachePath;
	}
}
