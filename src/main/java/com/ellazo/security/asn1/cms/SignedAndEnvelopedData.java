/*
 * Parses and encodes the PKCS#7 SignedAndEnvelopedData sequence on top of the BouncyCastle ASN.1
 * classes. It can be built from its seven parts or read from a parsed ASN1Sequence, and
 * toASN1Object writes the fields back in the same order with the same tags. Certificates and crls
 * are optional and may be null, and every other field is expected to be present.
 */
package com.ellazo.security.asn1.cms;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;

/**
 * PKCS#7 SignedAndEnvelopedData ::= SEQUENCE { version INTEGER, recipientInfos SET,
 * digestAlgorithms SET, encryptedContentInfo EncryptedContentInfo, certificates [0] IMPLICIT SET
 * OPTIONAL, crls [1] IMPLICIT SET OPTIONAL, signerInfos SET }.
 */
public class SignedAndEnvelopedData extends ASN1Encodable
{
	private final DERInteger version;
	private final ASN1Set recipientInfos;
	private final ASN1Set digestAlgorithms;
	private final EncryptedContentInfo encryptedContentInfo;
	private ASN1Set certificates;
	private ASN1Set crls;
	private final ASN1Set signerInfos;

	/**
	 * Returns an existing instance as it is and parses a sequence. Anything else, including null,
	 * throws IllegalArgumentException.
	 */
	public static SignedAndEnvelopedData getInstance(Object o)
	{
		if (o instanceof SignedAndEnvelopedData)
			return (SignedAndEnvelopedData) o;
		if (o instanceof ASN1Sequence)
			return new SignedAndEnvelopedData((ASN1Sequence) o);
		throw new IllegalArgumentException("unknown object in factory: " + o);
	}

	public SignedAndEnvelopedData(DERInteger version, ASN1Set recipientInfos, ASN1Set digestAlgorithms,
			EncryptedContentInfo encryptedContentInfo, ASN1Set certificates, ASN1Set crls, ASN1Set signerInfos)
	{
		this.version = version;
		this.recipientInfos = recipientInfos;
		this.digestAlgorithms = digestAlgorithms;
		this.encryptedContentInfo = encryptedContentInfo;
		this.certificates = certificates;
		this.crls = crls;
		this.signerInfos = signerInfos;
	}

	public SignedAndEnvelopedData(ASN1Sequence seq)
	{
		int i = 0;
		// The fields are read by position. A first element that is not a DERInteger fails here
		// with ClassCastException.
		version = (DERInteger) seq.getObjectAt(i++);
		recipientInfos = ASN1Set.getInstance(seq.getObjectAt(i++));
		digestAlgorithms = ASN1Set.getInstance(seq.getObjectAt(i++));
		encryptedContentInfo = EncryptedContentInfo.getInstance(seq.getObjectAt(i++));
		// Tagged elements after encryptedContentInfo are the optional [0] certificates and [1]
		// crls. The loop stops at the first untagged element, which is taken as signerInfos.
		while (seq.getObjectAt(i) instanceof ASN1TaggedObject) {
			ASN1TaggedObject tagged = (ASN1TaggedObject) seq.getObjectAt(i++);
			// false means implicit tagging, so the tag directly replaces the SET tag. Any tag
			// number other than 0 is stored as crls.
			if (tagged.getTagNo() == 0)
				certificates = ASN1Set.getInstance(tagged, false);
			else
				crls = ASN1Set.getInstance(tagged, false);
		}
		signerInfos = ASN1Set.getInstance(seq.getObjectAt(i));
	}

	public DERInteger getVersion()
	{
		return version;
	}

	public ASN1Set getRecipientInfos()
	{
		return recipientInfos;
	}

	public ASN1Set getDigestAlgorithms()
	{
		return digestAlgorithms;
	}

	public EncryptedContentInfo getEncryptedContentInfo()
	{
		return encryptedContentInfo;
	}

	public ASN1Set getCertificates()
	{
		return certificates;
	}

	public ASN1Set getCRLs()
	{
		return crls;
	}

	public ASN1Set getSignerInfos()
	{
		return signerInfos;
	}

	public DERObject toASN1Object()
	{
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(version);
		v.add(recipientInfos);
		v.add(digestAlgorithms);
		v.add(encryptedContentInfo);
		// The optional sets are written only when present, with implicit tags 0 and 1, matching
		// what the parsing constructor reads. A parse followed by an encode therefore keeps the
		// same element order.
		if (certificates != null)
			v.add(new DERTaggedObject(false, 0, certificates));
		if (crls != null)
			v.add(new DERTaggedObject(false, 1, crls));
		v.add(signerInfos);
		return new DERSequence(v);
	}
}
