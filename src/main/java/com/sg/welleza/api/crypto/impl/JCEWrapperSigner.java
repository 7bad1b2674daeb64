/*
 * Produces digital signatures with a JCE Signature object behind SignerSPI. Initialising from a
 * JCEWrapperPrivateKey stores that key's provider name. It then checks that the algorithm name
 * matches the key and creates the Signature, falling back to the default lookup if the named
 * provider cannot supply it. engineUpdate feeds the data and engineSign returns the signature,
 * which also resets the Signature for the next message. engineReset drops the Signature, so a new
 * engineInit is needed after it.
 */
package com.sg.welleza.api.crypto.impl;

import com.ellazo.logging.Logger;
import com.ellazo.logging.LoggerFactory;
import com.sg.welleza.api.crypto.SignerSPI;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGPrivateKey;
import com.sg.welleza.api.key.impl.JCEWrapperPrivateKey;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;

public class JCEWrapperSigner extends SignerSPI {

    private static Logger log = LoggerFactory.getInstance().getLogger(JCEWrapperSigner.class);
    protected String algorithm = null;
    protected Signature sign = null;
    /**
     * Kept across calls: the SGPrivateKey init sets it and engineInit(PrivateKey) reads it, so a
     * later direct PrivateKey init still uses that provider.
     */
    String providerName = null;

    public JCEWrapperSigner(String algorithm) {
        super();
        this.algorithm = algorithm;
    }

    /**
     * A null or empty algorithm name is rejected first. The name must contain the key's algorithm
     * name: "SHA256withRSA" passes for an RSA key and fails for an EC key.
     */
    private void checkAlgorithm(PrivateKey pk) {
        if (algorithm == null || algorithm.length() < 1)
            throw new IllegalArgumentException("illegal signature algorithm!");
        if (algorithm.indexOf(pk.getAlgorithm()) == -1) {
            throw new IllegalArgumentException("'" + algorithm + "' algorithm is not matched with private key algorithm '" + pk.getAlgorithm() + "'.");
        }
    }

    @Override
    public void engineDoFinal() {
        try {
            // Computes a signature and discards it, which leaves the Signature ready for new data
            // with the same key; any failure, including no prior init, becomes an
            // IllegalStateException.
            sign.sign();
        } catch (java.lang.Exception e) {
            throw new IllegalStateException("signature finalisation failed", e);
        }
    }

    @Override
    public void engineInit(SGPrivateKey key) throws SGCryptoException {
        if (key instanceof JCEWrapperPrivateKey) {
            JCEWrapperPrivateKey jKey = ((JCEWrapperPrivateKey) key);
            providerName = jKey.getProviderName();
            engineInit(jKey.getPrivateKey());
        }
        else
            throw new SGCryptoException("invalid PrivateKey Object keyType: " + key.getKeyType());
    }

    @Override
    public void engineReset() {
        // After this, update and sign calls fail until engineInit runs again.
        sign = null;
    }

    @Override
    public byte[] engineSign() throws SGCryptoException {
        try {
            byte[] ret = sign.sign();
            
            return ret;
        } catch (SignatureException e) {
            throw new SGCryptoException("sg.signer.failSign", e);
        } catch (Exception e) {
            throw new SGCryptoException(e);

        }
    }

    @Override
    public void engineUpdate(byte[] data) throws SGCryptoException{
        try {
            // Before init or after engineReset, the null Signature causes a NullPointerException
            // that the generic catch wraps.
            sign.update(data);
        } catch (SignatureException e) {
            throw new SGCryptoException("sg.signer.failUpdate", e);
        } catch (Exception e) {
            throw new SGCryptoException(e);

        }
    }

    @Override
    public void engineUpdate(byte[] data, int startOffset, int endOffset) throws SGCryptoException {
        try {            
            sign.update(data, startOffset, endOffset);
        } catch (SignatureException e) {
            throw new SGCryptoException("sg.signer.failUpdate", e);

        } catch (Exception e) {
            throw new SGCryptoException(e);

        }
    }

    @Override
    public void engineInit(SGPrivateKey key, SGCertificate cert) throws SGCryptoException{
        // The certificate is not used; only the private key matters.
        engineInit(key);
    }

    @Override
    public void engineInit(PrivateKey key) throws SGCryptoException{
        checkAlgorithm(key);
        try {
            // For an uninstalled provider Security.getProvider returns null and getInstance fails.
            // The catch below then retries with the default lookup.
            if (providerName == null)
                sign = Signature.getInstance(algorithm);
            else
                sign = Signature.getInstance(algorithm, Security.getProvider(providerName));
        }catch (Exception se) {
            
            try{
                sign = Signature.getInstance(algorithm);
            }catch(NoSuchAlgorithmException e2){
                // Reported as noSuchAlgorithm, with a NoSuchProviderException naming both the
                // algorithm and the provider.
                throw new SGCryptoException("sg.common.noSuchAlgorithm", new NoSuchProviderException("cannot find algorithm '" + algorithm + "' with provider '" + providerName + "'."));
            }            
        }
        try {
            // A key the Signature cannot use, such as one of the wrong type, is reported as an
            // invalid key.
            sign.initSign(key);
        } catch (InvalidKeyException e) {
            throw new SGCryptoException("sg.common.invalidKey", e);

        }
    }

}
