package com.soltato.magiccrypto;

/**
 * Private and public key octets returned by MC_GenerateKeyPair.
 */
public class KeyPair {

	private byte[] priKey;
	private byte[] pubKey;

	public KeyPair(byte[] priKey, byte[] pubKey) {
		this.priKey = priKey;
		this.pubKey = pubKey;
	}

	public byte[] getPriKey() {
		return priKey;
	}

	public byte[] getPubKey() {
		return pubKey;
	}
}
