/*
 * Wraps an X509Certificate parsed by the platform and forwards every standard getter and verify to
 * it. It adds views in this package's ASN.1 types: names as X500Name, the signature algorithm as
 * AlgorithmId, and key identifier extensions as their own objects. These added methods return null
 * or fall back, rather than throw, when the platform's bytes fail to parse.
 */
package zenvetia.core.crypto.x509;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Set;

import zenvetia.core.crypto.asn1.Asn1;
import zenvetia.core.crypto.asn1.Asn1Exception;
import zenvetia.core.crypto.asn1.OctetString;
import zenvetia.core.crypto.x509.ext.AuthorityKeyIdentifier;
import zenvetia.core.crypto.x509.ext.SubjectKeyIdentifier;

/**
 * An X.509 certificate parsed by the platform, with its names, signature algorithm and key
 * identifier extensions in this package's ASN.1 form.
 */
public class X509CertImpl extends X509Certificate {

	/**
	 * The platform certificate that every override forwards to.
	 */
	private final X509Certificate cert;

	/**
	 * Parsing happens once, here, and malformed bytes throw CertificateException from the factory.
	 */
	public X509CertImpl(byte[] encoded) throws CertificateException {
		cert = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(encoded));
	}

	public X500Name getSubjectX500Name() {
		return toName(cert.getSubjectX500Principal().getEncoded());
	}

	public X500Name getIssuerX500Name() {
		return toName(cert.getIssuerX500Principal().getEncoded());
	}

	/**
	 * A name that fails to parse yields null, so getSubjectX500Name and getIssuerX500Name can
	 * return null.
	 */
	private static X500Name toName(byte[] encoded) {
		try {
			return new X500Name(encoded);
		} catch (Asn1Exception e) {
			return null;
		}
	}

	/** The signature algorithm of the certificate. */
	public AlgorithmId getAlgorithmId() {
		// Null params give AlgorithmId's NULL parameter, and params that fail to parse fall back
		// to the same form. So a certificate without params still yields its OID plus NULL.
		byte[] params = cert.getSigAlgParams();
		try {
			return new AlgorithmId(cert.getSigAlgOID(), params == null ? null : Asn1.parseFrom(params));
		} catch (Asn1Exception e) {
			return new AlgorithmId(cert.getSigAlgOID());
		}
	}

	/**
	 * @return the AuthorityKeyIdentifier (2.5.29.35) or SubjectKeyIdentifier (2.5.29.14) extension,
	 *         the extnValue OCTET STRING for other extensions, or null when it is absent or bad
	 */
	public Object getExtension(String oid) {
		// getExtensionValue returns the extnValue still wrapped in a DER OCTET STRING, or null
		// when the certificate lacks that extension.
		byte[] value = cert.getExtensionValue(oid);
		if (value == null)
			return null;
		try {
			// Unwraps the OCTET STRING so the two identifier classes get the raw extnValue. Other
			// OIDs get the outer OCTET STRING, parsed again.
			byte[] extnValue = ((OctetString) Asn1.parseFrom(value)).getContent();
			if ("2.5.29.35".equals(oid))
				return new AuthorityKeyIdentifier(extnValue);
			if ("2.5.29.14".equals(oid))
				return new SubjectKeyIdentifier(extnValue);
			return Asn1.parseFrom(value);
		} catch (Asn1Exception e) {
			return null;
		}
	}

	/**
	 * This and every override below forward unchanged to cert, so validity, signature checks and
	 * encodings are all the platform's.
	 */
	@Override
	public void checkValidity() throws CertificateExpiredException, CertificateNotYetValidException {
		cert.checkValidity();
	}

	@Override
	public void checkValidity(Date date) throws CertificateExpiredException, CertificateNotYetValidException {
		cert.checkValidity(date);
	}

	@Override
	public int getVersion() {
		return cert.getVersion();
	}

	@Override
	public BigInteger getSerialNumber() {
		return cert.getSerialNumber();
	}

	@Override
	public Principal getIssuerDN() {
		return cert.getIssuerDN();
	}

	@Override
	public Principal getSubjectDN() {
		return cert.getSubjectDN();
	}

	@Override
	public Date getNotBefore() {
		return cert.getNotBefore();
	}

	@Override
	public Date getNotAfter() {
		return cert.getNotAfter();
	}

	@Override
	public byte[] getTBSCertificate() throws CertificateEncodingException {
		return cert.getTBSCertificate();
	}

	@Override
	public byte[] getSignature() {
		return cert.getSignature();
	}

	@Override
	public String getSigAlgName() {
		return cert.getSigAlgName();
	}

	@Override
	public String getSigAlgOID() {
		return cert.getSigAlgOID();
	}

	@Override
	public byte[] getSigAlgParams() {
		return cert.getSigAlgParams();
	}

	@Override
	public boolean[] getIssuerUniqueID() {
		return cert.getIssuerUniqueID();
	}

	@Override
	public boolean[] getSubjectUniqueID() {
		return cert.getSubjectUniqueID();
	}

	@Override
	public boolean[] getKeyUsage() {
		return cert.getKeyUsage();
	}

	@Override
	public int getBasicConstraints() {
		return cert.getBasicConstraints();
	}

	/**
	 * Certificate's equals and hashCode compare this encoding, so two wrappers of the same bytes
	 * are equal. CertificateSet.getCerts's HashSet depends on this.
	 */
	@Override
	public byte[] getEncoded() throws CertificateEncodingException {
		return cert.getEncoded();
	}

	@Override
	public void verify(PublicKey key) throws CertificateException, NoSuchAlgorithmException,
			InvalidKeyException, NoSuchProviderException, SignatureException {
		// Verification is the platform's own, and no check is added here.
		cert.verify(key);
	}

	@Override
	public void verify(PublicKey key, String sigProvider) throws CertificateException,
			NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException {
		cert.verify(key, sigProvider);
	}

	@Override
	public String toString() {
		return cert.toString();
	}

	@Override
	public PublicKey getPublicKey() {
		return cert.getPublicKey();
	}

	@Override
	public boolean hasUnsupportedCriticalExtension() {
		return cert.hasUnsupportedCriticalExtension();
	}

	@Override
	public Set<String> getCriticalExtensionOIDs() {
		return cert.getCriticalExtensionOIDs();
	}

	@Override
	public Set<String> getNonCriticalExtensionOIDs() {
		return cert.getNonCriticalExtensionOIDs();
	}

	@Override
	public byte[] getExtensionValue(String oid) {
		return cert.getExtensionValue(oid);
	}
}
