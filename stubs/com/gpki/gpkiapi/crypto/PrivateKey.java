// Stand-in for the GPKI (government PKI) API library: a private key over the JCA key.
package com.gpki.gpkiapi.crypto;

public class PrivateKey {

	private final java.security.PrivateKey key;

	public PrivateKey(java.security.PrivateKey key) {
		this.key = key;
	}

	public java.security.PrivateKey getKey() {
		return key;
	}

	public String getKeyAlg() {
		return key.getAlgorithm();
	}
}
