/*
 * Holds an RSA public key as modulus and public exponent and converts it to and from a two-element
 * DER SEQUENCE with the modulus first. Three constructors accept the values as bytes, int or
 * BigInteger, all stored as DER integers, and getModulusBitLength derives the key size from the
 * stored modulus.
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

public class RSAPublicKey extends ASN1Encodable {
	DERInteger modulus;
	DERInteger publicExponent;

	/**
	 * Counts whole bytes: a 2048-bit modulus has its top bit set, so toByteArray returns 257 bytes
	 * starting with a zero sign byte, giving 256 times 8 = 2048. A modulus that does not fill its
	 * last byte rounds up to the next multiple of eight.
	 */
	public int getModulusBitLength() {
		byte[] tmp = this.modulus.getValue().toByteArray();
		
		if(tmp[0]==0x00) { // leading sign byte is not counted
			return (tmp.length-1)*8;
		}
		else{
			return tmp.length*8;
		}
	}
	
	public DERInteger getModulus() {
		return this.modulus;
	}

	public DERInteger getPublicExponent() {
		return this.publicExponent;
	}

	/**
	 * Suits small exponents such as 65537; the modulus bytes are read as a signed big-endian
	 * value.
	 */
	public RSAPublicKey(byte[] modulus, int publicExponent) {
		this.modulus = new DERInteger(modulus);
		this.publicExponent = new DERInteger(publicExponent);
	}
	
	public RSAPublicKey(byte[] modulus, byte[] publicExponent) {
		this.modulus = new DERInteger(modulus);
		this.publicExponent = new DERInteger(publicExponent);
	}
	
	public RSAPublicKey(BigInteger modulus, BigInteger publicExponent) {
		this.modulus = new DERInteger(modulus);
		this.publicExponent = new DERInteger(publicExponent);
	}

	public RSAPublicKey(ASN1Sequence asn1Sequence) {
		// Any other element count is rejected before the two integers are read.
		if (asn1Sequence.size() != 2) {
			throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("RSAPublicKey"));
		}

		this.modulus = DERInteger.getInstance(asn1Sequence.getObjectAt(0));
		this.publicExponent = DERInteger.getInstance(asn1Sequence.getObjectAt(1));
	}
	
	public static RSAPublicKey getInstance(Object obj) {
		if (obj instanceof RSAPublicKey) {
			return (RSAPublicKey) obj;
		}
		if (obj instanceof ASN1Sequence) {
			return new RSAPublicKey((ASN1Sequence) obj);
		}

		throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
	}
	
	public static RSAPublicKey getInstance(ASN1TaggedObject obj, boolean explicit){
		return new RSAPublicKey(ASN1Sequence.getInstance(obj, explicit));
	}
	
	public DERObject toASN1Object(){
		ASN1EncodableVector dev = new ASN1EncodableVector();
		dev.add(this.modulus);
		dev.add(this.publicExponent);
		
		return new DERSequence(dev);
	}
	
	
}
