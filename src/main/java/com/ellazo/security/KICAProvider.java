package com.ellazo.security;

import java.security.Provider;

/**
 * The KICA provider: X.509 certificates, RSA keys and PKCS#12 key stores of BouncyCastle.
 */
public class KICAProvider extends Provider
{
	private static final long serialVersionUID = 1L;

	public static final String PROVIDER_NAME = "KICA";

	public KICAProvider()
	{
		super(PROVIDER_NAME, 1.0, "KICA provider");
		put("CertificateFactory.X.509", "org.bouncycastle.jce.provider.JDKX509CertificateFactory");
		put("KeyFactory.RSA", "org.bouncycastle.jce.provider.JDKKeyFactory$RSA");
		put("KeyStore.PKCS12-3DES-40RC2", "org.bouncycastle.jce.provider.JDKPKCS12KeyStore$BCPKCS12KeyStore");
	}
}
