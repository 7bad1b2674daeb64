/*
 * Installs the X.509 CertificateFactory mapping into the jcaos provider and may also run its
 * boolean install. It flips ASN1Encodable.c when providerFlag was nonzero before the call.
 */
package com.soltato;

import com.soltato.jcaos.asn1.ASN1Encodable;

public final class JCAOSProvider {
	public static int providerFlag;

	public static void installProvider() {
		installProvider(false);
	}

	/**
	 * The argument is ignored, so this call is the same as installProvider(false).
	 */
	public static void installProvider(String secondAlgorithm) {
		installProvider();
	}

	public static void installProvider(boolean flag) {
		int beforePF = providerFlag;
		com.soltato.jcaos.jce.provider.JCAOSProvider
				.installProvider(new String[] { "CertificateFactory.X.509" }, new String[] {
						"com.soltato.jcaos.factory.JCAOSCertificateFactory$a" });

		if (flag) {
			com.soltato.jcaos.jce.provider.JCAOSProvider.installProvider(flag);
		}

		if (beforePF != 0) {
			ASN1Encodable.c ^= true;
		}
	}

}
