package com.sg.welleza.api.key.impl;

import com.sg.welleza.api.exception.SGCertificateException;
import com.sg.welleza.api.key.SGCertificate;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERObjectIdentifier;

import java.security.cert.X509Certificate;

/**
 * Certificate of the Korean NPKI; its subjectAltName may carry the KISA identifyData with the
 * subject's VID.
 */
public class NPKICertificate extends SGCertificate
{
	/** id-kisa-identifyData */
	private static final String IDENTIFY_DATA = "1.2.410.200004.10.1.1";

	public NPKICertificate(byte[] encoded) throws SGCertificateException
	{
		super(encoded);
	}

	public String getType()
	{
		return "NPKI";
	}

	public X509Certificate getX509Cert()
	{
		return getX509Certificate();
	}

	/**
	 * The VID (SEQUENCE { hashAlg, virtualID }) of the identifyData, DER encoded.
	 */
	public byte[] getCertVID() throws SGCertificateException
	{
		try {
			return getVID().getDEREncoded();
		} catch (Exception e) {
			throw new SGCertificateException("sg.certificate.noVID", e);
		}
	}

	/**
	 * The virtualID octets of the VID.
	 */
	public byte[] getCertVirtualID() throws SGCertificateException
	{
		try {
			ASN1Sequence vid = getVID();
			return ((ASN1OctetString) vid.getObjectAt(vid.size() - 1)).getOctets();
		} catch (Exception e) {
			throw new SGCertificateException("sg.certificate.noVID", e);
		}
	}

	/*
	 * GeneralNames -> otherName [0] { identifyData OID, [0] EXPLICIT IdentifyData }
	 * IdentifyData ::= SEQUENCE { realName UTF8String, userInfos SEQUENCE OF SEQUENCE { VID, ... } }
	 */
	private ASN1Sequence getVID() throws java.io.IOException
	{
		ASN1Sequence names = (ASN1Sequence) extensionValue("2.5.29.17");
		for (int i = 0; i < names.size(); i++) {
			ASN1TaggedObject name = (ASN1TaggedObject) names.getObjectAt(i);
			if (name.getTagNo() != 0)
				continue;
			ASN1Sequence other = ASN1Sequence.getInstance(name, false);
			if (!((DERObjectIdentifier) other.getObjectAt(0)).getId().equals(IDENTIFY_DATA))
				continue;
			ASN1Sequence identifyData = (ASN1Sequence) ((ASN1TaggedObject) other.getObjectAt(1)).getObject();
			ASN1Sequence userInfos = (ASN1Sequence) identifyData.getObjectAt(1);
			ASN1Sequence userInfo = (ASN1Sequence) userInfos.getObjectAt(0);
			return (ASN1Sequence) userInfo.getObjectAt(0);
		}
		throw new java.io.IOException("no identifyData");
	}
}
