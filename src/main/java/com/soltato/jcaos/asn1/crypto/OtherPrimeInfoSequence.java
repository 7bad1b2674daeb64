/*
 * Keeps a list of OtherPrimeInfo entries and converts it to and from a DER SEQUENCE. Parsed
 * elements are stored raw and converted only when getPrimeInfo reads them, while added entries are
 * stored as built. Encoding writes the list in insertion order.
 */
package com.soltato.jcaos.asn1.crypto;

import com.soltato.jcaos.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;
import com.soltato.jcaos.resources.Resource;

public class OtherPrimeInfoSequence extends ASN1Encodable {
	ASN1EncodableVector primeInfos = new ASN1EncodableVector();

	public OtherPrimeInfoSequence() {

	}
	
	public OtherPrimeInfoSequence(ASN1Sequence asn1Sequence) {
		int i = 0;
		while (i < asn1Sequence.size()) {
			// No element check happens here, so a bad entry is only reported when getPrimeInfo
			// reaches its index.
			primeInfos.add(asn1Sequence.getObjectAt(i));
			
			i++;
		}
	}

	/**
	 * Zero for an empty list, which still encodes as an empty SEQUENCE.
	 */
	public int size() {
		return primeInfos.size();
	}

	public OtherPrimeInfo getPrimeInfo(int index) {
		return OtherPrimeInfo.getInstance(primeInfos.get(index));
	}

	public void addPrimeInfo(OtherPrimeInfo primeInfo){
		this.primeInfos.add(primeInfo);
	}
	
	public static OtherPrimeInfoSequence getInstance(Object obj) {
		if (obj instanceof OtherPrimeInfoSequence) {
			return (OtherPrimeInfoSequence) obj;
		}

		if (obj instanceof ASN1Sequence) {
			return new OtherPrimeInfoSequence((ASN1Sequence)obj);
		}

		throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
	}
	
	public DERObject toASN1Object(){
		return new DERSequence(this.primeInfos);
	}
	
}
