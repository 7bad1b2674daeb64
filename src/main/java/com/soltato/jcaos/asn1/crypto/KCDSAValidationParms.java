/*
 * Carries the seed and counter used to validate KCDSA domain parameters, converting them to and
 * from a two-element DER SEQUENCE of OCTET STRING then INTEGER. KCDSAParameters builds or parses
 * one of these as its optional last element, and both of its paths rely on the two-element rule
 * enforced here.
 */
package com.soltato.jcaos.asn1.crypto;

import com.soltato.jcaos.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import com.soltato.jcaos.resources.Resource;

import java.math.BigInteger;

public class KCDSAValidationParms extends ASN1Encodable {
	ASN1OctetString seed;
	DERInteger counter;

	public ASN1OctetString getSeed() {
		return this.seed;
	}

	public DERInteger getCounter() {
		return this.counter;
	}

	public KCDSAValidationParms(byte[] seed, BigInteger counter) {
		// The seed array is wrapped as given; a zero-length seed is accepted and encodes as an
		// empty OCTET STRING.
		this.seed = new DEROctetString(seed);
		this.counter = new DERInteger(counter);
	}

	public KCDSAValidationParms(ASN1Sequence asn1Sequence) {
		// Extra or missing elements are rejected before either field is read, so no partly filled
		// object is returned.
		if (asn1Sequence.size() != 2) {
			throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("KCDSAValidationParms"));
		}

		this.seed = ASN1OctetString.getInstance(asn1Sequence.getObjectAt(0));
		this.counter = DERInteger.getInstance(asn1Sequence.getObjectAt(1));
	}

	public static KCDSAValidationParms getInstance(Object obj) {
		if (obj instanceof KCDSAValidationParms) {
			return (KCDSAValidationParms) obj;
		}
		if (obj instanceof ASN1Sequence) {
			return new KCDSAValidationParms((ASN1Sequence) obj);
		}

		throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
	}

	public static KCDSAValidationParms getInstance(ASN1TaggedObject obj, boolean explicit) {
		return new KCDSAValidationParms(ASN1Sequence.getInstance(obj, explicit));
	}
	
	public DERObject toASN1Object() {
		ASN1EncodableVector dev = new ASN1EncodableVector();
		dev.add(this.seed);
		dev.add(this.counter);

		return new DERSequence(dev);
	}
}
