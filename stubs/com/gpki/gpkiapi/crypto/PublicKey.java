// Stand-in for the GPKI (government PKI) API library: a public key over the JCA key.
package com.gpki.gpkiapi.crypto;

public class PublicKey implements java.security.PublicKey {

	private static final long serialVersionUID = 1L;

	private final java.security.PublicKey key;

	public PublicKey(java.security.PublicKey key) {
		this.key = key;
	}

	public java.security.PublicKey getKey() {
		return key;
	}

	public String getAlgorithm() {
		return key.getAlgorithm();
	}

	public String getFormat() {
		return key.getFormat();
	}

	public byte[] getEncoded() {
		return key.getEncoded();
	}
}
