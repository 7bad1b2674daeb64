/*
 * Checks digital signatures with a JCE Signature object behind SignVerifierSPI. An engineInit
 * method must run first to create the Signature and arm it with a public key. engineUpdate then
 * feeds the signed data, and engineVerify compares it with the given signature bytes. Before init
 * the Signature is null, and the NullPointerException that update and verify then hit reaches
 * callers wrapped in SGException.
 */
package com.sg.welleza.api.crypto.impl;

import com.ellazo.logging.Logger;
import com.ellazo.logging.LoggerFactory;
import com.sg.welleza.api.crypto.SignVerifierSPI;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.exception.SGException;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.impl.RAWCertificate;
import com.sg.welleza.common.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SignatureException;

import java.security.Signature;

public class JCEWrapperSignVerifier extends SignVerifierSPI {

    private static Logger log = LoggerFactory.getInstance().getLogger(JCEWrapperSignVerifier.class);
    /**
     * Signature algorithm name such as SHA256withRSA, fixed at construction.
     */
    protected String algorithm;
    protected Signature sign = null;

    public JCEWrapperSignVerifier(String algorithm) {
        super();
        this.algorithm = algorithm;
    }

    @Override
    public void engineInit(SGCertificate cert) throws SGCryptoException, SGException {
        // Only RAWCertificate supplies the public key here; other certificate types are rejected
        // as an invalid key. This path takes the Signature from a fixed named provider, while
        // engineInit(PublicKey) uses the default lookup.
        if (cert instanceof RAWCertificate) {
            try {
                // 인증서에서 서명 검증을 위한 공개키를
                PublicKey pubKey = ((RAWCertificate) cert).getPublicKey();
                // 전자서명 검증 루틴을 생성한다.

                sign = Signature.getInstance(algorithm, "ZenveTia_advance");

                // 지정된 서명검증에 사용될 공개키를 이용한 전자서명 검증 루틴 초기화.

                sign.initVerify(pubKey);
            } catch (NoSuchProviderException e) {
                throw new SGCryptoException("sg.common.noSuchProvider", e);

            } catch (InvalidKeyException e) {
                throw new SGCryptoException("sg.common.invalidKey", e);
            } catch (Exception e) {
                // Other failures, such as an unknown algorithm, come out as a general SGException
                // rather than an SGCryptoException.
                throw new SGException("sg.verifier.failInit", e);
            }
        } else {
            throw new SGCryptoException("sg.common.invalidKey");
        }
    }

    @Override
    public void engineInit(PublicKey key) throws SGCryptoException, SGException{
        try {
            sign = Signature.getInstance(algorithm);
            sign.initVerify(key);
        } catch (InvalidKeyException e) {
            throw new SGCryptoException("sg.common.invalidKey", e);
        } catch (Exception e) {
            throw new SGException("sg.verifier.failInit", e);
        }

    }

    @Override
    public void engineReset() {
        try {
            // Verifying resets the Signature to its state just after initVerify, so checking an
            // empty signature throws away the data fed so far. The expected false or failing
            // result, and any error before init, are ignored.
            sign.verify("".getBytes());
        } catch (java.lang.Exception e) {}
    }

    @Override
    public void engineUpdate(byte[] input) throws SGCryptoException, SGException{
        // Null input is skipped silently, while the ranged overload passes it on.
        if(input == null)
            return;
        
        try {
            sign.update(input);
        } catch (SignatureException e) {
            throw new SGCryptoException("sg.verifier.failUpdate", e);
        } catch (java.lang.Exception e) {
            throw new SGException(e);
        }
    }

    @Override
    public boolean engineVerify(byte[] signature) throws SGCryptoException, SGException{
        boolean verifed = false;
        try {
            // verify also resets the Signature, so the next check starts from fresh data with the
            // same key.
            verifed = sign.verify(signature);
        } catch (Exception e) {
            throw new SGException("sg.verifier.failVerify", e);

        }
        // The signature bytes are logged, Base64-encoded, only at debug level.
        if (log.isDebugEnabled()) {
            log.debug("signedData : " + Base64.encode(signature));
            log.debug("isVerified : " + verifed);
        }
        return verifed;
    }

    @Override
    public void engineUpdate(byte[] data, int startOffset, int endOffset) throws SGCryptoException, SGException {
        try {
            // The third argument is a length, as Signature.update defines it.
            sign.update(data, startOffset, endOffset);
        } catch (SignatureException e) {
            throw new SGCryptoException("sg.verifier.failUpdate", e);
        } catch (java.lang.Exception e) {
            throw new SGException(e);
        }
    }
}
