/*
 * Routes each RsaCipherSPI call straight to one KMRsaCipher created for the given algorithm, so
 * behaviour and errors are those of KMRsaCipher.
 */
package com.sg.welleza.api.crypto.impl;

import com.ellazo.km.KMRsaCipher;
import com.sg.welleza.api.crypto.RsaCipherSPI;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGPrivateKey;
import com.sg.welleza.api.key.impl.KMPrivateKeyWrapper;

import java.security.PublicKey;

public class KMRsaCipherWrapper extends RsaCipherSPI{
    KMRsaCipher cipher = null;
	
	public KMRsaCipherWrapper(String alg){
		super();
		cipher = new KMRsaCipher(alg);		
	}
	
	public byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen) throws SGCryptoException{
		return cipher.doFinal(input, inputOffset, inputLen);
	}
	
	public void engineInit(SGCertificate signCert) throws SGCryptoException{
		this.cipher.init(signCert);
	}
	
	public byte[] engineUpdate(byte[] input, int startOffset, int endOffset) throws SGCryptoException{
		return cipher.update(input, startOffset, endOffset);
	}
	
	public void engineInit(PublicKey key) throws SGCryptoException{
		cipher.init(key);
	}
	
	/**
	 * Private keys must be KMPrivateKeyWrapper instances; any other SGPrivateKey fails with
	 * ClassCastException before the cipher is touched.
	 */
	public void engineInit(SGPrivateKey key) throws SGCryptoException{
		cipher.init(((KMPrivateKeyWrapper)key).getKMPrivateKey());
	}	
	
	public void engineInit(int mode, SGPrivateKey key) throws SGCryptoException{
		// The mode value goes to KMRsaCipher unchanged.
		cipher.init(mode, ((KMPrivateKeyWrapper)key).getKMPrivateKey());
	}
}
