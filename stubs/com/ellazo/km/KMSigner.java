// Stand-in for the KICA key manager (KM) module: signs with a stored key through the JCA.
package com.ellazo.km;

import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.key.SGCertificate;

import java.security.PrivateKey;
import java.security.Signature;

public class KMSigner {

	private final String algorithm;
	private Signature sign;

	public KMSigner(String algorithm) {
		this.algorithm = algorithm;
	}

	public void init(PrivateKey key) throws SGCryptoException {
		try {
			sign = Signature.getInstance(algorithm.replace("-", ""));
			sign.initSign(key);
		} catch (Exception e) {
			throw new SGCryptoException(e);
		}
	}

	public void init(PrivateKey key, SGCertificate cert) throws SGCryptoException {
		init(key);
	}

	public void update(byte[] data) throws SGCryptoException {
		update(data, 0, data.length);
	}

	public void update(byte[] data, int offset, int length) throws SGCryptoException {
		try {
			sign.update(data, offset, length);
		} catch (Exception e) {
			throw new SGCryptoException(e);
		}
	}

	public byte[] sign() throws SGCryptoException {
		try {
			return sign.sign();
		} catch (Exception e) {
			throw new SGCryptoException(e);
		}
	}

	public void doFinal() {
		try {
			sign.sign();
		} catch (Exception e) {
		}
	}

	public void reset() {
		sign = null;
	}
}
