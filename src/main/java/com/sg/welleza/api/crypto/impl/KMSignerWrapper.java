/*
 * Passes each SignerSPI call on to one KMSigner built for the given algorithm, after unwrapping
 * private keys from KMPrivateKeyWrapper.
 */
package com.sg.welleza.api.crypto.impl;

import com.ellazo.km.KMSigner;
import com.sg.welleza.api.crypto.SignerSPI;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGPrivateKey;
import com.sg.welleza.api.key.impl.KMPrivateKeyWrapper;

import java.security.PrivateKey;

public class KMSignerWrapper extends SignerSPI {

    KMSigner signer = null;

    public KMSignerWrapper(String alg) {
        super();
        signer = new KMSigner(alg);
    }

    public void engineDoFinal() {
        signer.doFinal();
    }

    public void engineInit(SGPrivateKey key) throws SGCryptoException {
        // Any other SGPrivateKey type fails with ClassCastException.
        signer.init(((KMPrivateKeyWrapper) key).getKMPrivateKey());
    }

    public void engineReset() {
        signer.reset();
    }

    public byte[] engineSign() throws SGCryptoException {
        return signer.sign();
    }

    public void engineUpdate(byte[] input) throws SGCryptoException {
        signer.update(input);
    }
    
    public void engineUpdate(byte[] data, int startOffset, int endOffset) throws SGCryptoException {
        signer.update(data,startOffset,endOffset);
    }
    
    public void engineInit(SGPrivateKey key, SGCertificate cert) throws SGCryptoException{
        // Unlike JCEWrapperSigner, this passes the certificate on to the KMSigner together with
        // the key.
        signer.init(((KMPrivateKeyWrapper) key).getKMPrivateKey(), cert);
    }
    
    public void engineInit(PrivateKey key) throws SGCryptoException{
        // Plain JCE private keys are refused: this signer works only with keys from
        // KMPrivateKeyWrapper, through the other init methods.
        throw new IllegalStateException("not supported with KMSignerWrapper");
    }
}
