// Stand-in for the GPKI (government PKI) API library: decrypts password-encrypted PKCS#8 keys.
package com.gpki.gpkiapi.pkcs;

import com.ellazo.security.provider.PKCS8Util;
import com.gpki.gpkiapi.exception.GpkiApiException;

public class Pkcs5 {

	public static class Result {
		private final byte[] key;

		Result(byte[] key) {
			this.key = key;
		}

		/** The PrivateKeyInfo, DER encoded. */
		public byte[] getKey() {
			return key;
		}
	}

	public Result decrypt(byte[] encrypted, String password) throws GpkiApiException {
		try {
			PKCS8Util util = new PKCS8Util(encrypted);
			util.decrypt(password);
			return new Result(util.getPrivateKeyInfo());
		} catch (Exception e) {
			throw new GpkiApiException("decrypt failed", e);
		}
	}
}
