/*
 * Exposes an X.509 certificate factory engine that passes every generate call straight to the
 * platform's "X.509" CertificateFactory. Parsing, and the certificate and CRL objects returned,
 * therefore come from the platform factory and not from code here.
 */
package com.soltato.jcaos.factory;

import java.io.InputStream;
import java.security.cert.CRL;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateFactorySpi;
import java.util.Collection;

/**
 * X.509 certificate factory of the JCAOS provider.
 */
public class JCAOSCertificateFactory {

	/** The provider's CertificateFactory.X.509 engine, over the platform's X.509 factory. */
	public static final class a extends CertificateFactorySpi {
		/**
		 * Obtained once per engine instance and reused; each call forwards its stream unchanged.
		 */
		private final CertificateFactory cf;

		/**
		 * Throws CertificateException when the platform offers no X.509 factory, so the engine
		 * cannot be built at all.
		 */
		public a() throws CertificateException {
			cf = CertificateFactory.getInstance("X.509");
		}

		@Override
		public Certificate engineGenerateCertificate(InputStream in) throws CertificateException {
			return cf.generateCertificate(in);
		}

		@Override
		public Collection<? extends Certificate> engineGenerateCertificates(InputStream in) throws CertificateException {
			return cf.generateCertificates(in);
		}

		@Override
		public CRL engineGenerateCRL(InputStream in) throws CRLException {
			return cf.generateCRL(in);
		}

		@Override
		public Collection<? extends CRL> engineGenerateCRLs(InputStream in) throws CRLException {
			return cf.generateCRLs(in);
		}
	}
}
