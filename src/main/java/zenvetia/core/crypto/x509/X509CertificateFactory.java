/*
 * Builds certificates by reading the whole input stream into memory and parsing the bytes as an
 * X509CertImpl. For a stream holding several certificates, the platform "X.509" factory splits the
 * stream, and each result is re-encoded and wrapped the same way. CRL requests go straight to the
 * platform factory, and its CertificateException is turned into a CRLException that carries only
 * the message text.
 */
package zenvetia.core.crypto.x509;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CRL;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateFactorySpi;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Certificate factory giving X509CertImpl certificates; CRLs are left to the platform factory.
 */
public class X509CertificateFactory extends CertificateFactorySpi {

	@Override
	public Certificate engineGenerateCertificate(InputStream in) throws CertificateException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Reads 4096 bytes at a time until read reports end of stream, so the stream must end
			// after the certificate.
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			return new X509CertImpl(out.toByteArray());
		} catch (IOException e) {
			// Only the IOException's text is kept; the cause is not chained.
			throw new CertificateException(e.toString());
		}
	}

	@Override
	public Collection engineGenerateCertificates(InputStream in) throws CertificateException {
		Collection certs = new ArrayList();
		// Each platform certificate is turned back into its DER encoding and parsed again, so the
		// returned collection holds only X509CertImpl objects.
		for (Iterator it = CertificateFactory.getInstance("X.509").generateCertificates(in).iterator(); it.hasNext();)
			certs.add(new X509CertImpl(((Certificate) it.next()).getEncoded()));
		return certs;
	}

	@Override
	public CRL engineGenerateCRL(InputStream in) throws CRLException {
		try {
			return CertificateFactory.getInstance("X.509").generateCRL(in);
		} catch (CertificateException e) {
			throw new CRLException(e.toString());
		}
	}

	@Override
	public Collection engineGenerateCRLs(InputStream in) throws CRLException {
		try {
			return CertificateFactory.getInstance("X.509").generateCRLs(in);
		} catch (CertificateException e) {
			throw new CRLException(e.toString());
		}
	}
}
