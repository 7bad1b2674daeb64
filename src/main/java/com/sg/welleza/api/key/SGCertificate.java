package com.sg.welleza.api.key;

import com.ellazo.security.util.OID;
import com.sg.welleza.api.exception.SGCertificateException;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.provider.X509CertificateObject;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Enumeration;

/**
 * Certificate of the toolkit over an X.509 certificate object of the BouncyCastle provider; the
 * subclass tells its type (NPKI, RAW, ...). DNs are given in the reversed (CN first) form that the
 * signed data search compares.
 */
public abstract class SGCertificate
{
	protected X509Certificate x509Certificate;
	protected byte[] encoded;

	protected SGCertificate(byte[] encoded) throws SGCertificateException
	{
		try {
			// the provider's certificate object gives its DNs as X509Name (X509Principal)
			this.x509Certificate = new X509CertificateObject(X509CertificateStructure.getInstance(ASN1Object.fromByteArray(encoded)));
			this.encoded = x509Certificate.getEncoded();
		} catch (Exception e) {
			throw new SGCertificateException("sg.certificate.decodingFail", e);
		}
	}

	public abstract String getType();

	public byte[] getEncoded()
	{
		return encoded.clone();
	}

	public X509Certificate getX509Certificate()
	{
		return x509Certificate;
	}

	public PublicKey getPublicKey()
	{
		return x509Certificate.getPublicKey();
	}

	/** RSA or KCDSA, as used in the signature algorithm names. */
	public String getKeyAlgorithm()
	{
		return OID.getAlgName(x509Certificate.getPublicKey().getAlgorithm());
	}

	public String getSigAlgName()
	{
		return OID.getAlgName(x509Certificate.getSigAlgOID());
	}

	/** Serial number in decimal. */
	public String getSerialNumber()
	{
		return x509Certificate.getSerialNumber().toString();
	}

	public String getSubjectDN()
	{
		return toDN(x509Certificate.getSubjectX500Principal().getEncoded());
	}

	public String getIssuerDN()
	{
		return toDN(x509Certificate.getIssuerX500Principal().getEncoded());
	}

	private static String toDN(byte[] name)
	{
		try {
			return new X509Name((ASN1Sequence) ASN1Object.fromByteArray(name)).toString(true, X509Name.DefaultSymbols);
		} catch (Exception e) {
			return null;
		}
	}

	/** Start of validity, yyyyMMddHHmmss. */
	public String getStartDate()
	{
		return new SimpleDateFormat("yyyyMMddHHmmss").format(x509Certificate.getNotBefore());
	}

	/** End of validity, yyyyMMddHHmmss. */
	public String getEndDate()
	{
		return new SimpleDateFormat("yyyyMMddHHmmss").format(x509Certificate.getNotAfter());
	}

	public boolean[] getKeyUsage()
	{
		return x509Certificate.getKeyUsage();
	}

	/** Policy OIDs of the certificatePolicies extension. */
	public String[] getPolicyIdentifier()
	{
		try {
			ASN1Sequence policies = (ASN1Sequence) extensionValue("2.5.29.32");
			String[] ids = new String[policies.size()];
			for (int i = 0; i < ids.length; i++) {
				ids[i] = ((DERObjectIdentifier) ((ASN1Sequence) policies.getObjectAt(i)).getObjectAt(0)).getId();
			}
			return ids;
		} catch (Exception e) {
			return new String[0];
		}
	}

	/** The first certificate policy OID, or null. */
	public String getPolicyOid()
	{
		String[] ids = getPolicyIdentifier();
		return ids.length > 0 ? ids[0] : null;
	}

	public Extensions getExtension()
	{
		return new Extensions();
	}

	/** The DER value inside the extension's octet string, or null when absent. */
	protected ASN1Object extensionValue(String oid) throws java.io.IOException
	{
		byte[] ext = x509Certificate.getExtensionValue(oid);
		if (ext == null)
			return null;
		return ASN1Object.fromByteArray(((ASN1OctetString) ASN1Object.fromByteArray(ext)).getOctets());
	}

	/**
	 * Extension values of the certificate.
	 */
	public class Extensions
	{
		public byte[] getSubjectKeyIdentifier()
		{
			try {
				ASN1Object ski = extensionValue("2.5.29.14");
				return ski == null ? null : ((ASN1OctetString) ski).getOctets();
			} catch (Exception e) {
				return null;
			}
		}
	}
}
