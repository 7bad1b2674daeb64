// Stand-in for the KICA key manager (KM) module: a secret key kept in the store.
package com.ellazo.km;

public class KMSecretKey {

	private final byte[] key;

	public KMSecretKey(byte[] key) {
		this.key = key;
	}

	public byte[] getEncoded() {
		return key;
	}
}
