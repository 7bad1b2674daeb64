package com.soltato.dsdid.utility;

import com.soltato.dsdid.didprops.Challenge;

/**
 * Fixed registry values used as defaults when building DIDs and proofs; a blank proof domain falls
 * back to this domain.
 */
public class DidRegistryInfo {
	/**
	 * Method name
	 */
	final static public String method = "nexid";	
	
	/**
	 * Domain
	 */
	final static public String domain = "https://www.issuer.example";
	
	/**
	 * Length of method specific id
	 */
	final static public int methodSpecificIdLength = 30;
	
	/**
	 * Get 20 byte challenge value
	 * @return Challenge
	 */
	public static byte[] getChallenge() { return Challenge.generate(20); }
}
