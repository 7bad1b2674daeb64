/*
 * Validates a certificate path held as a list, with the end-entity certificate at index 0. Each
 * certificate must be inside its validity period at the parameter's date and signed by the next
 * certificate, and the last certificate must be self-signed. Unless revocation checking is off,
 * every certificate but the last is checked against a CRL fetched from its distribution points.
 * Finally the last certificate must be among the trusted roots. The single-certificate overload
 * first builds the path with SGCertPath.
 */
package com.sg.welleza.api.crypto.impl;

import com.sg.welleza.api.crypto.CertValidatorSPI;
import com.sg.welleza.api.crypto.SGCertPath;
import com.sg.welleza.api.crypto.ValidateParameter;
import com.sg.welleza.api.exception.CertValidatorException;
import com.sg.welleza.api.key.SGCertificate;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;

import java.io.InputStream;
import java.net.URL;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.List;

/**
 * NPKI path validation: validity period, each certificate signed by the next, a trusted
 * self-signed root, and revocation through the CRLs named in the CRL distribution points.
 */
public class NPKICertValidator implements CertValidatorSPI
{
	/**
	 * Defaults apply until init is called: no trusted roots and revocation on.
	 */
	private ValidateParameter param = new ValidateParameter();

	public void init(ValidateParameter param)
	{
		// A null argument keeps the current parameters.
		if (param != null)
			this.param = param;
	}

	public void validate(SGCertificate cert) throws CertValidatorException
	{
		try {
			validate(new SGCertPath().getCertficateChain(cert));
		} catch (CertValidatorException e) {
			throw e;
		} catch (Exception e) {
			// Any failure other than a validation error while building the path is reported as
			// CERT_PATH.
			throw new CertValidatorException("CERT_PATH", "certificate path not found", e);
		}
	}

	public void validate(List certs) throws CertValidatorException
	{
		// An empty list skips the loop and fails in get(n - 1) with an IndexOutOfBoundsException,
		// not a CertValidatorException.
		int n = certs.size();
		for (int i = 0; i < n; i++) {
			X509Certificate cert = x509(certs.get(i));
			// The last certificate has no successor, so it is checked against its own key, as a
			// self-signed root would be.
			X509Certificate issuer = i + 1 < n ? x509(certs.get(i + 1)) : cert;
			try {
				cert.checkValidity(param.getValidationDate());
			} catch (Exception e) {
				throw new CertValidatorException("CERT_EXPIRED", "certificate is not valid at the time: " + cert.getSubjectX500Principal(), e);
			}
			try {
				cert.verify(issuer.getPublicKey());
			} catch (Exception e) {
				throw new CertValidatorException("CERT_SIGNATURE", "certificate signature is invalid: " + cert.getSubjectX500Principal(), e);
			}
			// The root itself is never checked for revocation.
			if (i + 1 < n && param.isCheckRevocation())
				checkRevocation(cert, issuer);
		}
		X509Certificate root = x509(certs.get(n - 1));
		if (!root.getSubjectX500Principal().equals(root.getIssuerX500Principal()))
			throw new CertValidatorException("CERT_PATH", "certificate path does not end at a root");
		// List.contains depends on X509Certificate.equals, which compares encoded certificates, so
		// the exact root certificate must have been added.
		if (!param.getTrustedRoots().contains(root))
			throw new CertValidatorException("CERT_UNTRUSTED", "root certificate is not trusted");
	}

	/**
	 * This accepts an SGCertificate or an X509Certificate; any other element fails the cast.
	 */
	private static X509Certificate x509(Object cert)
	{
		return cert instanceof SGCertificate ? ((SGCertificate) cert).getX509Certificate() : (X509Certificate) cert;
	}

	/**
	 * Looks up the CRL distribution points extension. A certificate without it is treated as not
	 * revoked.
	 */
	private void checkRevocation(X509Certificate cert, X509Certificate issuer) throws CertValidatorException
	{
		byte[] ext = cert.getExtensionValue("2.5.29.31");
		if (ext == null)
			return;
		try {
			// getExtensionValue returns the extension wrapped in an OCTET STRING, so it is
			// unwrapped once before parsing.
			CRLDistPoint points = CRLDistPoint.getInstance(
					ASN1Object.fromByteArray(((ASN1OctetString) ASN1Object.fromByteArray(ext)).getOctets()));
			DistributionPoint[] dps = points.getDistributionPoints();
			for (int i = 0; i < dps.length; i++) {
				DistributionPointName dpn = dps[i].getDistributionPoint();
				if (dpn == null || dpn.getType() != DistributionPointName.FULL_NAME)
					continue;
				GeneralName[] names = GeneralNames.getInstance(dpn.getName()).getNames();
				for (int j = 0; j < names.length; j++) {
					String url = names[j].getName().toString();
					// Only fullName URIs that start with "http" are fetched.
					if (names[j].getTagNo() != GeneralName.uniformResourceIdentifier || !url.startsWith("http"))
						continue;
					InputStream in = new URL(url).openStream();
					X509CRL crl;
					try {
						crl = (X509CRL) CertificateFactory.getInstance("X.509").generateCRL(in);
					} finally {
						in.close();
					}
					// The CRL must be signed by the issuer's key and current at the validation
					// date: thisUpdate not after it, and nextUpdate present and not before it.
					crl.verify(issuer.getPublicKey());
					if (crl.getNextUpdate() == null || crl.getNextUpdate().before(param.getValidationDate())
							|| crl.getThisUpdate().after(param.getValidationDate()))
						throw new CertValidatorException("CRL", "CRL is not current: " + url);
					if (crl.isRevoked(cert))
						throw new CertValidatorException("CERT_REVOKED", "certificate is revoked: " + cert.getSubjectX500Principal());
					// The first usable URL decides, and any later distribution points are not
					// tried.
					return;
				}
			}
		} catch (CertValidatorException e) {
			throw e;
		} catch (Exception e) {
			throw new CertValidatorException("CRL", "CRL check failed", e);
		}
		// This is reached when the extension lists no usable HTTP URI.
		throw new CertValidatorException("CRL", "no CRL distribution point to check");
	}
}
