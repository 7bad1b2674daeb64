package com.soltato.dsdid;

import kr.re.etri.did.utility.Base64Url2;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

/**
 * This class supports the methods for generating DID.
 *
 */
public class DIDGenerator {
	/**
	 * Constructor for DIDGenerator
	 */
	protected DIDGenerator() {}

	/**
	 * This method returns a generated DID with the parameters {@code String method}, a method name of did-spec., and {@code int len}, a number of generated characters.
	 * 
	 * @param method - a method name of did-spec.
	 * @param	len the number of random chars generated will be DID's ids
	 * @return DID - the generated DID
	 * 
	 * @throws UnsupportedEncodingException unsupported encoding exception
	 */
	public static DID generate(String method, int len) throws UnsupportedEncodingException {
		final int UNIT = 4;
		final String DID_PREFIX = "";
		SecureRandom rgen = new SecureRandom();
		byte[] rndByte = new byte[(len / UNIT + 1) * 3];
		rgen.nextBytes(rndByte);
		String id = DID_PREFIX + Base64Url2.encodeBase64Url(rndByte).substring(0, len);

		return new DID(method, id);
	}

}
