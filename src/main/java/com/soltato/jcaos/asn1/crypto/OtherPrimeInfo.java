/*
 * Represents one extra-prime entry of a multi-prime RSA key, a prime with its exponent and
 * coefficient, converted to and from a three-element DER SEQUENCE in that fixed order.
 * OtherPrimeInfoSequence stores such entries and converts them through getInstance here when they
 * are read.
 */
package com.soltato.jcaos.asn1.crypto;

import com.soltato.jcaos.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;
import com.soltato.jcaos.resources.Resource;

public class OtherPrimeInfo extends ASN1Encodable {
	DERInteger prime;
	DERInteger exponent;
	DERInteger coefficient;
	
	public DERInteger getPrime() {
		return this.prime;
	}
	
	public DERInteger getExponent() {
		return this.exponent;
	}
	
	public DERInteger getCoefficient() {
		return this.coefficient;
	}
	
	/**
	 * Each array is read as a signed big-endian integer, so a value whose top bit is set needs a
	 * leading zero byte to stay positive.
	 */
	public OtherPrimeInfo(byte[] r, byte[] d, byte[] t){
		this.prime = new DERInteger(r);
		this.exponent = new DERInteger(d);
		this.coefficient = new DERInteger(t);
	}
	
	public OtherPrimeInfo(ASN1Sequence asn1Sequence) {
		// Only three elements are valid; each must then be an INTEGER for its
		// DERInteger.getInstance call to accept it.
		if (asn1Sequence.size() != 3) {
			throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("OtherPrimeInfo"));
		}

		this.prime = DERInteger.getInstance(asn1Sequence.getObjectAt(0));
		this.exponent = DERInteger.getInstance(asn1Sequence.getObjectAt(1));
		this.coefficient = DERInteger.getInstance(asn1Sequence.getObjectAt(2));
	}
	
	public static OtherPrimeInfo getInstance(Object obj) {
		if (obj instanceof OtherPrimeInfo) {
			return (OtherPrimeInfo) obj;
		}

		if (obj instanceof ASN1Sequence) {
			return new OtherPrimeInfo((ASN1Sequence)obj);
		}

		throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
	}

	public static OtherPrimeInfo getInstance(ASN1TaggedObject obj, boolean explicit){
		return new OtherPrimeInfo(ASN1Sequence.getInstance(obj, explicit));
	}
	
	
	public DERObject toASN1Object(){
		ASN1EncodableVector dev = new ASN1EncodableVector();
		dev.add(this.prime);
		dev.add(this.exponent);
		dev.add(this.coefficient);
		
		return new DERSequence(dev);
	}
}
