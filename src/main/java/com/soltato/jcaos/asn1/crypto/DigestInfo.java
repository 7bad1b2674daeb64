/*
 * Pairs a digest algorithm identifier with the digest bytes and converts the pair to and from a
 * two-element DER SEQUENCE. Parsing requires exactly two elements, algorithm first and digest
 * second, and toASN1Object writes them back in that same order.
 */
package com.soltato.jcaos.asn1.crypto;

import com.soltato.jcaos.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import com.soltato.jcaos.resources.Resource;

public class DigestInfo extends ASN1Encodable {
	AlgorithmIdentifier algorithmIdentifier;
	ASN1OctetString digest;

	public AlgorithmIdentifier getAlgorithmIdentifier() {
		return this.algorithmIdentifier;
	}

	public ASN1OctetString getDigest() {
		return this.digest;
	}

	public DigestInfo(AlgorithmIdentifier algorithmIdentifier, byte[] digest) {
		this.algorithmIdentifier = algorithmIdentifier;
		// The digest array is wrapped in a DEROctetString; neither argument is checked for null
		// here.
		this.digest = new DEROctetString(digest);
	}

	public DigestInfo(ASN1Sequence asn1Sequence) {
		// Any count other than two, such as a sequence carrying extra elements, is rejected before
		// the elements are read.
		if (asn1Sequence.size() != 2) {
			throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("DigestInfo"));
		}

		this.algorithmIdentifier = AlgorithmIdentifier.getInstance(asn1Sequence.getObjectAt(0));
		this.digest = ASN1OctetString.getInstance(asn1Sequence.getObjectAt(1));
	}
	
	public static DigestInfo getInstance(Object obj) {
		if (obj instanceof DigestInfo) {
			return (DigestInfo) obj;
		}
		if (obj instanceof ASN1Sequence) {
			return new DigestInfo((ASN1Sequence) obj);
		}

		throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
	}
	
	/**
	 * Unlike getInstance(Object), this always builds a new object from the tagged contents.
	 */
	public static DigestInfo getInstance(ASN1TaggedObject obj, boolean explicit){
		return new DigestInfo(ASN1Sequence.getInstance(obj, explicit));
	}
	
	public DERObject toASN1Object(){
		ASN1EncodableVector dev = new ASN1EncodableVector();
		dev.add(this.algorithmIdentifier);
		dev.add(this.digest);

		return new DERSequence(dev);
	}
}
