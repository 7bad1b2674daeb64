package com.soltato.jcaos.asn1;

/**
 * Base of the jcaos ASN.1 structures: the BouncyCastle encodable, with the provider's switch c.
 */
public abstract class ASN1Encodable extends org.bouncycastle.asn1.ASN1Encodable {
		
		public static boolean c;
}
