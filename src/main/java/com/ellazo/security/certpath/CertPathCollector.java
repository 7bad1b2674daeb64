/*
 * Builds a certificate path by finding each issuer in turn until a self-signed certificate is
 * reached. Each issuer is first looked up among the files of the cache directory, then among the
 * caIssuers URLs in the certificate's authorityInfoAccess extension. A candidate is accepted only
 * when its subject equals the issuer name and its public key verifies the certificate's signature.
 * Failures surface as CertPathBuilderException.
 */
package com.ellazo.security.certpath;

import com.ellazo.security.KICAProvider;
import com.ellazo.security.certpath.exception.NoSuchStoreException;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.GeneralName;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.security.NoSuchProviderException;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects the CA certificates of a certificate's path: from the cache directory of DER files, else
 * from the caIssuers address of the certificate's authorityInfoAccess.
 */
public class CertPathCollector
{
	/**
	 * Limits how many certificates the path may hold, as traced in downloadCertPath.
	 */
	private static final int MAX_PATH = 10;

	private final CollectorParameter param;
	private final CertificateFactory cf;

	/**
	 * Without parameters there is no cache path, and certificates are parsed by the default X.509
	 * CertificateFactory.
	 */
	public CertPathCollector()
	{
		this.param = new CollectorParameter();
		try {
			this.cf = CertificateFactory.getInstance("X.509");
		} catch (CertificateException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Certificates are read through the KICA provider, which must be installed (SGAPI.init).
	 */
	public CertPathCollector(CollectorParameter param) throws NoSuchProviderException, NoSuchStoreException
	{
		// A cache path that is set but is not a directory is rejected at construction, so later
		// lookups do not fail on it.
		if (param.getCachePath() != null && !new File(param.getCachePath()).isDirectory())
			throw new NoSuchStoreException("no certificate cache: " + param.getCachePath());
		this.param = param;
		try {
			// Binding the factory to KICAProvider.PROVIDER_NAME makes construction fail when that
			// provider is not installed. A CertificateException is rethrown as
			// NoSuchProviderException.
			this.cf = CertificateFactory.getInstance("X.509", KICAProvider.PROVIDER_NAME);
		} catch (CertificateException e) {
			throw new NoSuchProviderException(e.getMessage());
		}
	}

	/**
	 * The path from the certificate up to the self-signed root, the certificate first.
	 */
	public List downloadCertPath(int type, X509Certificate cert) throws CertPathBuilderException
	{
		List path = new ArrayList();
		path.add(cert);
		X509Certificate current = cert;
		// Stops when the current certificate is self-signed by name, so that certificate is the
		// last in the list.
		while (!current.getSubjectX500Principal().equals(current.getIssuerX500Principal())) {
			// The check comes before each addition. Starting with one certificate, the path can
			// therefore grow to 11, and the exception is thrown when it holds 11 and the top one
			// is still not self-signed.
			if (path.size() > MAX_PATH)
				throw new CertPathBuilderException("certificate path too long");
			current = downloadIssuerCert(current);
			path.add(current);
		}
		return path;
	}

	/**
	 * The certificate of the CA that signed cert.
	 */
	public X509Certificate downloadIssuerCert(X509Certificate cert) throws CertPathBuilderException
	{
		try {
			// Every file in the cache directory is tried, in listFiles order. The first one that
			// verifies as the issuer wins, and files that do not parse as certificates are
			// skipped.
			if (param.getCachePath() != null) {
				File[] files = new File(param.getCachePath()).listFiles();
				for (int i = 0; files != null && i < files.length; i++) {
					InputStream in = new FileInputStream(files[i]);
					try {
						X509Certificate ca = (X509Certificate) cf.generateCertificate(in);
						if (isIssuer(ca, cert))
							return ca;
					} catch (Exception e) {
						// not a certificate
					} finally {
						in.close();
					}
				}
			}
			// This is the authorityInfoAccess extension. getExtensionValue returns it wrapped in
			// an OCTET STRING, so it is decoded twice below.
			byte[] aia = cert.getExtensionValue("1.3.6.1.5.5.7.1.1");
			if (aia != null) {
				AuthorityInformationAccess access = AuthorityInformationAccess.getInstance(
						ASN1Object.fromByteArray(((ASN1OctetString) ASN1Object.fromByteArray(aia)).getOctets()));
				AccessDescription[] descriptions = access.getAccessDescriptions();
				for (int i = 0; i < descriptions.length; i++) {
					GeneralName name = descriptions[i].getAccessLocation();
					// Only caIssuers entries given as a URI are downloaded, and the first
					// downloaded certificate that verifies is returned.
					if (descriptions[i].getAccessMethod().equals(AccessDescription.id_ad_caIssuers)
							&& name.getTagNo() == GeneralName.uniformResourceIdentifier) {
						// A download or parse failure here is not caught locally, so it ends the
						// whole search through the outer catch instead of trying the next entry.
						InputStream in = new URL(name.getName().toString()).openStream();
						try {
							X509Certificate ca = (X509Certificate) cf.generateCertificate(in);
							if (isIssuer(ca, cert))
								return ca;
						} finally {
							in.close();
						}
					}
				}
			}
		} catch (Exception e) {
			// I/O, parsing and decoding errors from both sources are wrapped into a
			// CertPathBuilderException.
			throw new CertPathBuilderException(e);
		}
		// Reached when neither the cache nor any caIssuers URL yields a verifying issuer,
		// including when the certificate has no authorityInfoAccess extension.
		throw new CertPathBuilderException("issuer certificate not found: " + cert.getIssuerX500Principal());
	}

	private static boolean isIssuer(X509Certificate ca, X509Certificate cert)
	{
		// The name comparison is cheap and skips the signature check for most non-matching
		// candidates.
		if (!ca.getSubjectX500Principal().equals(cert.getIssuerX500Principal()))
			return false;
		try {
			// Any verification failure, whether a bad signature, an unsupported algorithm or a
			// provider error, counts as not the issuer.
			cert.verify(ca.getPublicKey());
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
