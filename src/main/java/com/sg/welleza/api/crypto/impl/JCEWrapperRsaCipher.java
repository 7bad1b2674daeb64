/*
 * Adapts a JCE RSA Cipher to the RsaCipherSPI contract for public-key encryption and private-key
 * decryption. A public key or certificate sets the cipher up for encryption. A
 * JCEWrapperPrivateKey supplies both the private key and the provider name used to look up the
 * cipher, and getCipher falls back to the default lookup. The provider name stays in a field, so a
 * later public-key init reuses the provider of the last private-key init.
 */
package com.sg.welleza.api.crypto.impl;

import com.sg.welleza.api.crypto.RsaCipherSPI;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.exception.SGException;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGPrivateKey;
import com.sg.welleza.api.key.impl.JCEWrapperPrivateKey;
import com.sg.welleza.api.key.impl.RAWCertificate;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class JCEWrapperRsaCipher extends RsaCipherSPI {

    private static final String[] asCipherAlgo = new String[]{"RSA", "RSA-OAEPv2_1"};
    /**
     * "RSA" alone leaves mode and padding to the provider's defaults.
     */
    protected String algorithm = "RSA";
    protected Cipher cipher = null;
    /**
     * Null until a private-key init sets it; null means the default provider lookup.
     */
    protected String providerName = null;

    @Override
    public byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen) throws SGCryptoException{

        try {
            // There is no null check, so calling this before any init ends in a
            // NullPointerException rather than an SGCryptoException; the third argument is a
            // length.
            return cipher.doFinal(input, inputOffset, inputLen);
        } catch (IllegalBlockSizeException e) {
            throw new SGCryptoException("sg.cipher.wrongBlockSize", e);

        } catch (BadPaddingException e) {
            throw new SGCryptoException("sg.common.noSuchPadding", e);

        }
    }

    @Override
    public void engineInit(SGCertificate signCert) throws SGCryptoException{
        
        try {
            try {
                // Only RAWCertificate is accepted; any other certificate type raises
                // ClassCastException, which is rethrown unchanged rather than wrapped.
                engineInit(((RAWCertificate) signCert).getPublicKey());
            } catch (SGException se) {
                SGCryptoException de = new SGCryptoException("sg.cipher.encryptInitFail", se);
                de.initCause(se);
                throw de;
            }
        } catch (ClassCastException cce) {
            throw cce;
        }        
    }

    @Override
    public byte[] engineUpdate(byte[] input, int startOffset, int endOffset) throws SGCryptoException{
        
        if (cipher != null){
            try {
                // The third argument goes to Cipher.update as a length, so callers pass an offset
                // and a length. An RSA cipher may buffer the input and return nothing until
                // doFinal.
                return cipher.update(input, startOffset, endOffset);
            } catch (java.lang.ArrayIndexOutOfBoundsException ex) {
                throw new SGCryptoException("sg.common.arrayIndexOutOfBounds", ex);

            } catch (java.lang.Exception e) {
                throw new SGCryptoException("sg.cipher.updateFail", e);

            }
        }
        // Reached only when no init has built a cipher yet.
        throw new SGCryptoException("sg.cipher.moduleInitFail");
    }
    
    
    /**
     * Tries the named provider first. If that provider is not installed or lacks the algorithm, it
     * retries once with a null name, meaning any provider. A failure with no provider name is
     * thrown to the caller.
     */
    Cipher getCipher(String algoName, String providerName) throws NoSuchAlgorithmException, NoSuchPaddingException {
        
        try {
            if (providerName == null)
                return Cipher.getInstance(algoName);
            else
                return Cipher.getInstance(algoName, providerName); 
        } catch (NoSuchAlgorithmException nee) {
            if (providerName == null)
                throw nee;
            else 
                return getCipher(algoName, null);
        } catch (java.security.NoSuchProviderException npe) {
            return getCipher(algoName, null);
        }
    }

    @Override
    public void engineInit(PublicKey key) throws SGCryptoException {
        // 전달된 공개키 정보로 암호화 루틴을 초기화 한다

        try {
            // Always builds a new cipher and opens it for encryption, replacing whatever an
            // earlier init built.
            if (providerName == null)
                cipher = Cipher.getInstance(algorithm);
            else 
                cipher = Cipher.getInstance(algorithm, providerName);
            
            cipher.init(Cipher.ENCRYPT_MODE, key);
        } catch (NoSuchAlgorithmException e) {
            throw new SGCryptoException("sg.cipher.invalidAlgorithm", new Object[]{(Object)algorithm}, e);
        } catch (NoSuchProviderException e) {
            throw new SGCryptoException("sg.common.noSuchProvider", e);

        } catch (InvalidKeyException e) {
            throw new SGCryptoException("sg.common.invalidPublicKey", e);
        } catch (Exception e) {
            throw new SGCryptoException("sg.cipher.encryptInitFail", e);

        }
    }

    @Override
    public void engineInit(SGPrivateKey pk) throws SGCryptoException {
        // 전달된 비밀키 정보로 복호화 루틴을 초기화 한다
        engineInit(Cipher.DECRYPT_MODE, pk);
    }

    /**
     * Only JCEWrapperPrivateKey is supported, since it carries both the provider and the raw
     * PrivateKey. Any mode other than Cipher.ENCRYPT_MODE is turned into DECRYPT_MODE; for
     * example, mode 3 decrypts.
     */
    @Override
    public void engineInit(int mode, SGPrivateKey privateKey) throws SGCryptoException {
        try {
            // 전달된 비밀키 정보에서 개인키를 추출
            if (privateKey instanceof JCEWrapperPrivateKey) {
                providerName = ((JCEWrapperPrivateKey)privateKey).getProviderName();
                PrivateKey pKey = ((JCEWrapperPrivateKey)privateKey).getPrivateKey();
                
                // 복호화 루틴을 생성
                cipher = getCipher(algorithm, providerName);
                
                // 개인키와 복호화 알고리즘을 이용하여 복호화 루틴을 초기화
                cipher.init((mode == Cipher.ENCRYPT_MODE) ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, pKey);
            }
            else
                throw new SGCryptoException("invalid PrivateKey Object keyType: " + privateKey.getKeyType());
        } catch (NoSuchAlgorithmException e) {
            throw new SGCryptoException("sg.cipher.invalidAlgorithm", new Object[]{(Object)algorithm}, e);
        } catch (NoSuchPaddingException e) {
            throw new SGCryptoException("sg.common.noSuchPadding", e);
        } catch (InvalidKeyException e) {
            throw new SGCryptoException("sg.cipher.invalidPrivateKey", e);
        } catch (Exception e) {
            throw new SGCryptoException("sg.cipher.decryptInitFail", e);
        }
    }
    
    /**
     * Keeps the default "RSA" transformation.
     */
    public JCEWrapperRsaCipher() {
    }

    public JCEWrapperRsaCipher(String algorithm) {
        super();
        
        this.algorithm = algorithm;
        
    }
}
