/*
 * Checks each certificate of a path, except the last one, against the OCSP responder named in its
 * authorityInfoAccess. For each certificate and the next one in the list as its issuer, it checks
 * the validity period, posts a one-entry OCSP request over HTTP, verifies the response signature,
 * and looks up the certificate's status. The certificate signatures along the path are not checked
 * here. The single-certificate overload first builds the path with SGCertPath.
 */
package com.sg.welleza.api.crypto.impl;

import com.sg.welleza.api.crypto.CertValidatorSPI;
import com.sg.welleza.api.crypto.SGCertPath;
import com.sg.welleza.api.crypto.ValidateParameter;
import com.sg.welleza.api.exception.CertValidatorException;
import com.sg.welleza.api.key.SGCertificate;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.ocsp.BasicOCSPResp;
import org.bouncycastle.ocsp.CertificateID;
import org.bouncycastle.ocsp.OCSPReqGenerator;
import org.bouncycastle.ocsp.OCSPResp;
import org.bouncycastle.ocsp.SingleResp;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.cert.X509Certificate;
import java.util.List;

/**
 * Revocation check of each certificate of the path by the OCSP responder named in its
 * authorityInfoAccess.
 */
public class OCSPCertValidator implements CertValidatorSPI
{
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
			throw new CertValidatorException("CERT_PATH", "certificate path not found", e);
		}
	}

	public void validate(List certs) throws CertValidatorException
	{
		// The list must hold SGCertificate objects. A list with one certificate checks nothing,
		// and the last certificate is never checked.
		for (int i = 0; i + 1 < certs.size(); i++) {
			X509Certificate cert = ((SGCertificate) certs.get(i)).getX509Certificate();
			X509Certificate issuer = ((SGCertificate) certs.get(i + 1)).getX509Certificate();
			try {
				cert.checkValidity(param.getValidationDate());
			} catch (Exception e) {
				throw new CertValidatorException("CERT_EXPIRED", "certificate is not valid at the time", e);
			}
			check(cert, issuer);
		}
	}

	private void check(X509Certificate cert, X509Certificate issuer) throws CertValidatorException
	{
		try {
			String url = responder(cert);
			if (url == null)
				throw new CertValidatorException("OCSP", "no OCSP responder");
			// The CertID identifies the certificate by SHA-1 hashes of the issuer name and key
			// together with the serial number. The same id is matched against the response later.
			CertificateID id = new CertificateID(CertificateID.HASH_SHA1, issuer, cert.getSerialNumber());
			OCSPReqGenerator gen = new OCSPReqGenerator();
			gen.addRequest(id);
			byte[] request = gen.generate().getEncoded();

			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/ocsp-request");
			OutputStream out = con.getOutputStream();
			out.write(request);
			out.close();
			InputStream in = con.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			try {
				byte[] b = new byte[4096];
				// The loop stops when read returns -1 at end of stream.
				for (int n; (n = in.read(b)) > 0;)
					buf.write(b, 0, n);
			} finally {
				in.close();
				con.disconnect();
			}

			OCSPResp resp = new OCSPResp(buf.toByteArray());
			// An OCSPResponseStatus of 0 means successful; any other status, such as
			// malformedRequest or tryLater, is reported with its number.
			if (resp.getStatus() != 0)
				throw new CertValidatorException("OCSP", "OCSP responder status " + resp.getStatus());
			BasicOCSPResp basic = (BasicOCSPResp) resp.getResponseObject();
			if (!verified(basic, issuer))
				throw new CertValidatorException("OCSP", "OCSP response signature not valid");
			SingleResp[] single = basic.getResponses();
			for (int i = 0; i < single.length; i++) {
				if (single[i].getCertID().equals(id)) {
					// Bouncy Castle reports a good status as null, so both revoked and unknown
					// fail here.
					if (single[i].getCertStatus() != null)
						throw new CertValidatorException("CERT_REVOKED", "certificate is revoked or unknown");
					return;
				}
			}
			// A response with no entry matching the request's CertID fails the check.
			throw new CertValidatorException("OCSP", "no status for the certificate");
		} catch (CertValidatorException e) {
			throw e;
		} catch (Exception e) {
			throw new CertValidatorException("OCSP", "OCSP check failed", e);
		}
	}

	/**
	 * The response is accepted when the issuer signed it directly. Otherwise it is accepted when
	 * an embedded certificate is signed by the issuer, carries the OCSPSigning extended key usage,
	 * and its key verifies the response. Exceptions for one candidate are swallowed so the next
	 * candidate can be tried.
	 */
	private static boolean verified(BasicOCSPResp basic, X509Certificate issuer) throws Exception
	{
		try {
			if (basic.verify(issuer.getPublicKey(), "BC"))
				return true;
		} catch (Exception e) {
		}
		X509Certificate[] certs = basic.getCerts("BC");
		for (int i = 0; certs != null && i < certs.length; i++) {
			try {
				certs[i].verify(issuer.getPublicKey());
				List eku = certs[i].getExtendedKeyUsage();
				if (eku != null && eku.contains("1.3.6.1.5.5.7.3.9")
						&& basic.verify(certs[i].getPublicKey(), "BC"))
					return true;
			} catch (Exception e) {
			}
		}
		return false;
	}

	private static String responder(X509Certificate cert) throws java.io.IOException
	{
		// This is the authorityInfoAccess extension, wrapped in an OCTET STRING like any value
		// from getExtensionValue.
		byte[] aia = cert.getExtensionValue("1.3.6.1.5.5.7.1.1");
		if (aia == null)
			return null;
		AccessDescription[] ds = AuthorityInformationAccess.getInstance(
				ASN1Object.fromByteArray(((ASN1OctetString) ASN1Object.fromByteArray(aia)).getOctets())).getAccessDescriptions();
		for (int i = 0; i < ds.length; i++) {
			// The first OCSP access description with a URI location is used.
			if (ds[i].getAccessMethod().equals(AccessDescription.id_ad_ocsp)
					&& ds[i].getAccessLocation().getTagNo() == GeneralName.uniformResourceIdentifier)
				return ds[i].getAccessLocation().getName().toString();
		}
		return null;
	}
}
