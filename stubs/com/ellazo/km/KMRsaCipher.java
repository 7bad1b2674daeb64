// Stand-in for the KICA key manager (KM) module: RSA with a stored key through the JCA.
package com.ellazo.km;

import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.key.SGCertificate;

import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.Cipher;

public class KMRsaCipher {

	private final String algorithm;
	private Cipher cipher;

	public KMRsaCipher(String algorithm) {
		this.algorithm = algorithm;
	}

	private void init(int mode, Key key) throws SGCryptoException {
		try {
			cipher = Cipher.getInstance(algorithm);
			cipher.init(mode, key);
		} catch (Exception e) {
			throw new SGCryptoException(e);
		}
	}

	public void init(SGCertificate cert) throws SGCryptoException {
		init(Cipher.ENCRYPT_MODE, cert.getPublicKey());
	}

	public void init(PublicKey key) throws SGCryptoException {
		init(Cipher.ENCRYPT_MODE, key);
	}

	public void init(PrivateKey key) throws SGCryptoException {
		init(Cipher.DECRYPT_MODE, key);
	}

	public void init(int mode, PrivateKey key) throws SGCryptoException {
		init(mode, (Key) key);
	}

	public byte[] update(byte[] input, int offset, int length) {
		return cipher.update(input, offset, length);
	}

	public byte[] doFinal(byte[] input, int offset, int length) throws SGCryptoException {
		try {
			return cipher.doFinal(input, offset, length);
		} catch (Exception e) {
			throw new SGCryptoException(e);
		}
	}
}
