/*
 * Wraps a JCE Cipher for symmetric block encryption behind the SGBlockCipher.SPI interface. The
 * constructor picks the transformation string, from the crypto configuration when one exists or
 * else from the caller, and builds the Cipher from a fixed provider name right away, so an unknown
 * transformation fails at construction. engineInit then turns the SGSecretKey bytes into a
 * provider key and initialises that Cipher, with the key's IV when it has one. The update and
 * doFinal methods stream data through it afterwards. checkState only guards against a null cipher,
 * not against a skipped engineInit.
 */
package com.sg.welleza.api.crypto.impl;

import com.ellazo.crypto.config.CryptoConfig;
import com.ellazo.km.KMSecretKey;
import com.ellazo.logging.Logger;
import com.ellazo.logging.LoggerFactory;
import com.sg.welleza.api.crypto.SGBlockCipher;
import com.sg.welleza.api.crypto.SGSecretKey;
import com.sg.welleza.api.exception.SGCryptoException;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;
import java.util.StringTokenizer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class JCEBlockCipher implements SGBlockCipher.SPI {
    
    /**
     * Same values as Cipher.ENCRYPT_MODE and Cipher.DECRYPT_MODE, so engineInit passes the
     * caller's mode straight to Cipher.init.
     */
    public static final int ENCRYPT_MODE = 1;
    public static final int DECRYPT_MODE = 2;
    
    private static Logger log = LoggerFactory.getInstance().getLogger(SGBlockCipher.class);
    /**
     * Transformation in algorithm/mode/padding form; engineInit uses only the part before the
     * first slash as the key algorithm name.
     */
    protected String algorithm = "SEED/CBC/PKCS5";
    protected Cipher cipher = null;  
    /**
     * Set by initBlockSize; getBlockSize falls back to asking the cipher only while this is not
     * positive.
     */
    protected int blockSize = 0;
    
    private void checkState(){
        if(cipher == null){
            throw new IllegalStateException("not initialized!!");  
        }        
     }
    
    /**
     * Creates the Cipher and records its block size; any failure, such as an unknown
     * transformation or a missing provider, becomes an unchecked RuntimeException thrown out of
     * the constructors.
     */
    private void initBlockSize(){        
        try{
            cipher = Cipher.getInstance(algorithm, "ZenveTia_advance");            
            blockSize = cipher.getBlockSize();
        }catch(Exception e){
            throw new RuntimeException("Illegal Cipher Algorithm String" ,e);            
        }        
    }

    public byte[] engineDoFinal(byte[] input) throws SGCryptoException{
        
        // Whole-array form of the ranged engineDoFinal; a null input throws NullPointerException
        // here before any state check.
        return engineDoFinal(input, 0, input.length);
    }

    public void engineInit(int mode, SGSecretKey key) throws SGCryptoException{

        byte[] kseedKey = key.getKey();
        // Example: for "SEED/CBC/PKCS5" the first token is "SEED", which names both the key spec
        // and the key factory.
        StringTokenizer stk = new StringTokenizer(algorithm, "/");
        String cipherAlg = stk.nextToken();

        try {
            SecretKeySpec keySpec = new SecretKeySpec(kseedKey, cipherAlg);
            SecretKeyFactory fac = SecretKeyFactory.getInstance(cipherAlg, "ZenveTia_advance");

            // The provider's key factory turns the raw key bytes into a key object its Cipher
            // accepts; malformed bytes end in the catch blocks below.
            SecretKey jKey = fac.generateSecret(keySpec);
            // Used only as the message argument when the cipher is missing; a mode other than the
            // two constants leaves it null.
            String mode_result = null;
            if(mode == ENCRYPT_MODE)
                mode_result = "Encryption";
            else if(mode == DECRYPT_MODE)
                mode_result = "Decryption";
            
            Object[] args = new Object[1];
            args[0] = mode_result;            
            
            if (cipher == null) {
                throw new SGCryptoException("sg.blockcipher.failModuleInitialization", args);
            }
            // With an IV it is passed as a parameter spec. Without one, encryption may get a
            // provider-generated IV, which getIV then returns. Decryption in a chained mode
            // usually fails and is reported as a wrong symmetric key.
            byte[] iv = key.getIv();
            if (iv != null) {
                IvParameterSpec ivps = new IvParameterSpec(iv);
                cipher.init(mode, jKey, ivps);                
            }
            else{                
                cipher.init(mode, jKey);
            }                
        }
        catch(NoSuchAlgorithmException noSA){
            throw new SGCryptoException("sg.common.noSuchAlgorithm", noSA);
        }
        catch(NoSuchProviderException noSP){
            throw new SGCryptoException("sg.common.noSuchProvider",  noSP);
        }
        catch(InvalidKeySpecException iks){
            throw new SGCryptoException("sg.common.invalidKeySpec",  iks);
        }
        catch(java.lang.Exception le){
            // Anything else, including an InvalidKeyException from Cipher.init, is reported as a
            // wrong symmetric key.
            throw new SGCryptoException("sg.blockcipher.wrongSymmetricKey", le);
        }
    }

    public byte[] engineUpdate(byte[] input) throws SGCryptoException{
        
        return engineUpdate(input, 0, input.length);
    }

    public String getAlgorithm(){
        
        return algorithm;
    }

    public int getBlockSize(){
       // Returns the size cached by the constructor when positive; otherwise asks the cipher,
       // which can report 0 for a transformation without blocks.
       if(blockSize > 0)
           return blockSize;
        
        checkState();
        return cipher.getBlockSize();
    }

    public byte[] getIV(){
        
        checkState();
        return cipher.getIV();
    }

    public int getOutputSize(int inputLen){
        
        checkState();
        return cipher.getOutputSize(inputLen);        
    }

    public void init(int mode, KMSecretKey key) throws SGCryptoException{
    }

    /**
     * doFinal with no input finishes any pending operation and returns the Cipher to its
     * initialised state with the same key. Its output and any error, such as one from a cipher
     * never initialised, are discarded.
     */
    public void reset(){
        try{
            if (cipher != null){
                cipher.doFinal();
            }
        } catch(java.lang.Exception e) {}
    }

    /**
     * Output covers data buffered by earlier engineUpdate calls plus this range, with padding
     * added or removed as the transformation requires.
     */
    public byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen) throws SGCryptoException{
        checkState();
        try {
            return cipher.doFinal(input, inputOffset, inputLen);
        } catch (IllegalBlockSizeException e) {
            throw new SGCryptoException("sg.blockcipher.wrongBlockSize", e);

        } catch (BadPaddingException e) {
            throw new SGCryptoException("sg.common.noSuchPadding", e);

        } catch (java.lang.Exception e){
            throw new SGCryptoException(e);

        }
    }

    public byte[] engineUpdate(byte[] input, int inputOffset, int inputLen) throws SGCryptoException {
        
        checkState();
        // May return null or fewer bytes than given while the cipher holds a partial block; the
        // remainder comes out of engineDoFinal.
        return cipher.update(input, inputOffset, inputLen);        
    }

    public byte[] engineDoFinal() throws SGCryptoException{
        
        checkState();
        
        try{
        return cipher.doFinal();        
        }
        catch (java.lang.IllegalStateException ise) {
            
            throw new SGCryptoException("sg.blockcipher.wrongBlockSize", ise);
        }
        catch (IllegalBlockSizeException ibe) {
            throw new SGCryptoException("sg.common.noSuchPadding", ibe);
        } 
        catch (BadPaddingException bpe) {
            throw new SGCryptoException(bpe);
        }        
    }
    
    public JCEBlockCipher(){
        super();
        
        // Without a configuration instance the SEED/CBC/PKCS5 default stays in force.
        if(CryptoConfig.getInstance() != null)
            algorithm = CryptoConfig.getInstance().getCryptoInfo().getEncryptionAlg().getName(); 
         
        initBlockSize();                
    }

    public JCEBlockCipher(String algorithm){
        super();
        this.algorithm = algorithm; 
        initBlockSize();        
    }

}
