/*
 * Models a KCDSA domain-parameter sequence of prime, subprime and base, optionally followed by a
 * cofactor and a validation-parameters sequence. The sequence constructor accepts three to five
 * elements and identifies the optional ones by type and position. toASN1Object emits only the
 * fields that are set, so a three-field object encodes as a three-element SEQUENCE.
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

import java.math.BigInteger;

public class KCDSAParameters extends ASN1Encodable {
	DERInteger prime;
	DERInteger subprime;
	DERInteger base;
	/**
	 * Null when built from three values, or when the parsed sequence has no INTEGER at index 3.
	 */
	DERInteger cofactor;
	KCDSAValidationParms validationParameters;
        
	public DERInteger getSubprime() {
		return this.subprime;
	}

	public DERInteger getBase() {
		return this.base;
	}

	public DERInteger getCofactor() {
		return this.cofactor;
	}

	public KCDSAValidationParms getValidationParameters() {
		return this.validationParameters;
	}
	
	/**
	 * BigInteger.toByteArray is two's-complement, so a value whose top bit is set gains a zero
	 * sign byte: a 1024-bit prime gives 129 bytes, reported as 1024. The result is always a byte
	 * count times eight, so a 1020-bit value also reports 1024.
	 */
	public int getPBitLength() {
		byte[] tmp = this.prime.getValue().toByteArray();
		
		if(tmp[0]==0x00) { // leading sign byte is not counted
			return (tmp.length-1)*8;
		}
		else{
			return tmp.length*8;
		}
	}
	
	public DERInteger getP() {
		return this.prime;
	}
	
	public KCDSAParameters(BigInteger prime, BigInteger subprime,
			BigInteger base) {
		this.prime = new DERInteger(prime);
		this.subprime = new DERInteger(subprime);
		this.base = new DERInteger(base);
	}
	
	/**
	 * The validation sequence must hold exactly two elements, since it goes straight to the
	 * KCDSAValidationParms constructor.
	 */
	public KCDSAParameters(BigInteger prime, BigInteger subprime,
			BigInteger base, BigInteger cofactor, ASN1Sequence validationParameters) {
		this(prime,subprime,base);
		this.cofactor = new DERInteger(cofactor);
		this.validationParameters = new KCDSAValidationParms(validationParameters);
	}

	public KCDSAParameters(ASN1Sequence asn1Sequence) {
		if ((asn1Sequence.size() < 3) || (asn1Sequence.size() > 5)) {
			throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("KCDSAParameters"));
		}
		
		int idx = 3;
		// Counts the optional elements still unconsumed after the three mandatory ones.
		int size = asn1Sequence.size()-idx;
		this.prime = DERInteger.getInstance(asn1Sequence.getObjectAt(0));
		this.subprime = DERInteger.getInstance(asn1Sequence.getObjectAt(1));
		this.base = DERInteger.getInstance(asn1Sequence.getObjectAt(2));
		
		int idx2 = idx;
		
		// Order matters: a cofactor is taken only if it comes first. With five elements ordered
		// SEQUENCE then INTEGER, index 3 is read as validation parameters, one element is left
		// over, and the check below throws.
		if (size > 0 && asn1Sequence.getObjectAt(idx2) instanceof DERInteger) {
			this.cofactor = DERInteger.getInstance(asn1Sequence.getObjectAt(idx2));
			size--;
			idx2++;
		}

		if (size > 0 && asn1Sequence.getObjectAt(idx2) instanceof ASN1Sequence) {
			this.validationParameters = KCDSAValidationParms.getInstance(asn1Sequence.getObjectAt(idx2));
			size--;
		}
		
		// Anything left unread, such as a second INTEGER at index 4, makes the sequence invalid.
		if (size != 0) {
			throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("KCDSAParameters"));
		}
	}
	
	public static KCDSAParameters getInstance(Object obj) {
		if (obj instanceof KCDSAParameters) {
			return (KCDSAParameters) obj;
		}

		if (obj instanceof ASN1Sequence) {
			return new KCDSAParameters((ASN1Sequence) obj);
		}

		throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
	}

	public static KCDSAParameters getInstance(ASN1TaggedObject obj, boolean explicit) {
		return new KCDSAParameters(ASN1Sequence.getInstance(obj, explicit));
	}

	public DERObject toASN1Object() {
		ASN1EncodableVector dev = new ASN1EncodableVector();
		dev.add(this.prime);
		dev.add(this.subprime);
		dev.add(this.base);
		
		if(this.cofactor != null) {
			dev.add(this.cofactor);
		}
		
		if(this.validationParameters != null) {
			dev.add(this.validationParameters);
		}
		
		return new DERSequence(dev);
	}

}
