/*
 * Holds a KCDSA signature as an r component in a BIT STRING and an s component as an INTEGER, and
 * converts the pair to and from a two-element DER SEQUENCE. Parsing requires exactly two elements
 * in that order, and encoding writes them back the same way.
 */
package com.soltato.jcaos.asn1.crypto;

import com.soltato.jcaos.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;
import com.soltato.jcaos.resources.Resource;

import java.math.BigInteger;

public class KCDSASignatureValue extends ASN1Encodable {
	DERBitString rValue;
	DERInteger sValue;
	
	public DERBitString getRValue() {
		return this.rValue;
	}
	
	public DERInteger getSValue() {
		return this.sValue;
	}
	
	/**
	 * r is kept as raw bytes while s is numeric, so r keeps any leading zero bytes that a number
	 * would drop.
	 */
	public KCDSASignatureValue(byte[] rValue, BigInteger sValue) {
		this.rValue = new DERBitString(rValue);
		this.sValue = new DERInteger(sValue);
	}

	public KCDSASignatureValue(ASN1Sequence asn1Sequence) {
		// Exactly two elements are required; the type of each is then enforced by its own
		// getInstance call.
		if (asn1Sequence.size() != 2) {
			throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("KCDSASignatureValue"));
		}

		this.rValue = DERBitString.getInstance(asn1Sequence.getObjectAt(0));
		this.sValue = DERInteger.getInstance(asn1Sequence.getObjectAt(1));
	}

	public static KCDSASignatureValue getInstance(Object obj) {
		if (obj instanceof KCDSASignatureValue) {
			return (KCDSASignatureValue) obj;
		}
		if (obj instanceof ASN1Sequence) {
			return new KCDSASignatureValue((ASN1Sequence) obj);
		}

		throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
	}

	public static KCDSASignatureValue getInstance(ASN1TaggedObject obj, boolean explicit) {
		return new KCDSASignatureValue(ASN1Sequence.getInstance(obj, explicit));
	}
	
	public DERObject toASN1Object() {
		ASN1EncodableVector dev = new ASN1EncodableVector();
		dev.add(this.rValue);
		dev.add(this.sValue);

		return new DERSequence(dev);
	}
}
