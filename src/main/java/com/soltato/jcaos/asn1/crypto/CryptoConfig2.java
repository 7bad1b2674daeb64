package com.soltato.jcaos.asn1.crypto;

/**
 * Switches of the crypto structures; controlFlag no longer changes how OtherPrimeInfoSequence is decoded.
 */
public class CryptoConfig2 {
	
	public static int controlFlag;
}
