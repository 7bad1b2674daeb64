package com.soltato.jcaos.asn1.crypto;

/**
 * Switches of the crypto structures; a nonzero controlFlag makes OtherPrimeInfoSequence keep only its first entry.
 */
public class CryptoConfig2 {
	
	public static int controlFlag;
}
