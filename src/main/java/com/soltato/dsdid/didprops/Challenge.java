/*
 * Produces random challenge values as raw bytes from a new SecureRandom or as a Base58 string, and
 * is itself a JSON string member under the challenge name.
 */
package com.soltato.dsdid.didprops;

import com.soltato.dsdid.json.member.JsonString;
import kr.re.etri.did.utility.Base582;

import java.security.InvalidParameterException;
import java.security.SecureRandom;

public class Challenge extends JsonString {
	public static final int ENCODING_BASE58 = 1;
	
	public Challenge() {
		super(NAME_CHALLENGE);
	}
	
	public static byte[] generate(int length) {
		SecureRandom random = new SecureRandom();
		byte[] challenge;

		// Lengths outside 1 to 1024 throw before any allocation, so zero and negative lengths are
		// rejected too.
		if(length <= 0 || length > 1024)
			throw new IllegalArgumentException("length parameter is invalid.");
		
		challenge = new byte[length];
		random.nextBytes(challenge);
		return challenge;
	}
	
	public static String generate(int length, int encoding) throws InvalidParameterException {
		byte[] bChallenge = generate(length);
		switch(encoding) {
		case ENCODING_BASE58:
			return Base582.encode(bChallenge);

		// Only Base58 is supported; any other encoding code throws after the random bytes are
		// drawn.
		default:
			throw new InvalidParameterException("invalid parameter. encoding="+encoding);
		}
	}
}
