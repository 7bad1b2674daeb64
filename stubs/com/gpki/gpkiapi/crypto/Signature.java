// Stand-in for the GPKI (government PKI) API library: signatures through the JCA.
package com.gpki.gpkiapi.crypto;

import com.gpki.gpkiapi.exception.GpkiApiException;

public class Signature {

	private java.security.Signature sign;

	private static java.security.Signature instance(String digest, String keyAlg) throws GpkiApiException {
		try {
			return java.security.Signature.getInstance(digest + "with" + keyAlg);
		} catch (Exception e) {
			throw new GpkiApiException("not supported algorithm: " + digest, e);
		}
	}

	public void initSign(PrivateKey key, PublicKey publicKey, String digest) throws GpkiApiException {
		sign = instance(digest, key.getKeyAlg());
		try {
			sign.initSign(key.getKey());
		} catch (Exception e) {
			throw new GpkiApiException("invalid key", e);
		}
	}

	public byte[] sign(byte[] data) throws GpkiApiException {
		try {
			sign.update(data);
			return sign.sign();
		} catch (Exception e) {
			throw new GpkiApiException("sign failed", e);
		}
	}

	public void initVerify(PublicKey key, String digest) throws GpkiApiException {
		sign = instance(digest, key.getAlgorithm());
		try {
			sign.initVerify(key.getKey());
		} catch (Exception e) {
			throw new GpkiApiException("invalid key", e);
		}
	}

	/** Throws when the signature does not match. */
	public void verify(byte[] data, byte[] signature) throws GpkiApiException {
		boolean ok;
		try {
			sign.update(data);
			ok = sign.verify(signature);
		} catch (Exception e) {
			throw new GpkiApiException("verify failed", e);
		}
		if (!ok)
			throw new GpkiApiException("signature does not match");
	}
}
