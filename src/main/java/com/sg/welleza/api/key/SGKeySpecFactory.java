package com.sg.welleza.api.key;

import com.sg.welleza.api.crypto.SGFile;
import com.sg.welleza.api.exception.SGException;
import com.sg.welleza.api.key.spec.GPKIPrivateKeySpec;
import com.sg.welleza.api.key.spec.HSMPrivateKeySpec;
import com.sg.welleza.api.key.spec.NPKIPrivateKeySpec;
import com.sg.welleza.api.key.spec.PrivateKeySpec;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.security.spec.KeySpec;

/**
 * Stateless builder of KeySpec objects for the different key sources. Binaries and passwords pass
 * through unchanged.
 */
public class SGKeySpecFactory {

	private static SGKeySpecFactory instance = null;
	
	private SGKeySpecFactory() {}
	
	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized SGKeySpecFactory getInstance() {
		if(instance == null) {
			instance = new SGKeySpecFactory();
		}
		
		return instance;
	}
	
	
	/**
     * Creates a KeySpec object for a NPKI asymmetric key.
     *
     * @param keyUseage Key Useage Code.
     * @param keyBinary the encrypted key binary. 
     * @param password the password of the key binary.
     * 
     * @return the KeySpec object.
     */
	public KeySpec getNPKIPrivateKeySpec(int keyUseage, byte[] keyBinary, String password) {
		
		return new NPKIPrivateKeySpec(keyUseage, keyBinary, password);
	}
	
	public KeySpec getGPKIPrivateKeySpec(int keyUseage, byte[] keyBinary, String password) {
		
		return new GPKIPrivateKeySpec(keyUseage, keyBinary, password);
	}
	
	
	/**
     * Creates a KeySpec object for a asymmetric key.
     *
     * @param keyUseage Key Useage Code.
     * @param keyBinary the encrypted key binary. 
     * @param password the password of the key binary.
     * 
     * @return the KeySpec object.
     */
    public KeySpec getPrivateKeySpec(int keyUseage, byte[] keyBinary, String password) {
    	 
    	return new PrivateKeySpec(keyUseage, keyBinary, password);
    }
    
    
    /**
     * Creates a KeySpec object for a NPKI Key File.
     * 
     * @param keyUseage Key Useage Code.
     * @param filePath Key File Path.
     * @param password the password of the key file.
     * 
     * @return the created KeySpec object.
     * 
     * @exception SGException if reading the key file fails.
     */
	public KeySpec getNPKIPrivateKeySpec(int keyUseage, String filePath, String password) throws SGException {
		
		// Reads the whole file into memory, then builds the same spec as the byte-array variant.
		return getNPKIPrivateKeySpec(keyUseage, getBytesFromFile(filePath), password);
	}
	
	public KeySpec getGPKIPrivateKeySpec(int keyUseage, String filePath, String password) throws SGException {
		
		return getGPKIPrivateKeySpec(keyUseage, getBytesFromFile(filePath), password);		
	}
	
	
	/**
     * Creates a KeySpec Object for a HSM Key.
     * @return the created KeySpec Object.
     */
    public KeySpec getHSMPrivateKeySpec(int port, String ip, String token, String certLabel) {
    	
    	return new HSMPrivateKeySpec(port, ip, token, certLabel);
    }
    
    
    /**
     * Creates a KeySpec Object for a Bio key, loading the spec class by reflection.
     * 
     * @param bioEngine bio engine object.
     * @param keyBinary key binary. 
     * @return the created KeySpec Object
     */    
    public KeySpec getBIOPrivateKeySpec(	
    		int 		numOfduration, 
    		Object 		bioEngine,  // com.sg.welleza.api.key.bio.BIOEngine
			int 		keyReuseage, 
			byte[] 		keyBinary, 
			String 		pwdOrPin)
    {    	
    	try {
    		// Loaded by reflection so this class loads without the BIO classes. The lookup must
    		// match the constructor exactly: int, BIOEngine, int, byte[], String.
    		Class cls = Class.forName("com.sg.welleza.api.key.spec.BIOPrivateKeySpec");
    		Constructor con = cls.getConstructor(new Class[]{	
    				Integer.TYPE, Class.forName("com.sg.welleza.api.key.bio.BIOEngine"), Integer.TYPE, byte[].class, String.class
    		});
    						
    						
    		// The ints are boxed for reflection, and bioEngine must be a BIOEngine instance or
    		// newInstance fails.
    		return (KeySpec)con.newInstance(new Object[]{ new Integer(numOfduration), 
    				bioEngine, new Integer( keyReuseage), keyBinary, pwdOrPin 
    		});
    		
    	} catch(Exception e) {
    		// Any failure, including a missing class or an exception thrown by the constructor,
    		// becomes IllegalStateException. Only the message is kept, not the cause.
    		throw new IllegalStateException("not supported function: " + e.getMessage());
    	}
    	
    }

   

	private byte[] getBytesFromFile(String keyPath) throws SGException {

		byte [] keyBinary = null;
		
		try {
			keyBinary = SGFile.readBytes(keyPath);
		} catch (IOException e) {
			// IOException is rewrapped so callers handle a single SGException type, with the cause
			// preserved.
			throw new SGException(e.getMessage(), e);
		}

		return keyBinary;
	}

}
