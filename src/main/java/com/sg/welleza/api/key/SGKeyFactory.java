package com.sg.welleza.api.key;

import com.ellazo.km.KMKeyFactory;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.key.impl.JCEWrapperKeyFactory;
import com.sg.welleza.api.key.impl.KMPrivateKeyWrapper;
import com.sg.welleza.api.key.impl.NPKIKeyFactory;
import com.sg.welleza.api.key.impl.RAWKeyFactory;
import com.sg.welleza.api.util.ClassUtil;

import java.security.Key;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

/**
 * Front end over a KeyFactorySPI chosen by key type. Every getInstance call builds a new factory
 * and a new SPI.
 */
public class SGKeyFactory implements SupportKeyIdentification
{
	private final Object lock = new Object();

    private final KeyFactorySPI spi;
    private final String keyType;

    /**
     * Creates a SGKeyFactory object.
     *
     * @param keyFactorySPI the delegate
     * @param keyType the algorithm
     */
    protected SGKeyFactory(KeyFactorySPI keyFactorySPI, String keyType)
    {
        // Lets subclasses supply their own SPI. keyType is stored exactly as given.
        spi = keyFactorySPI;
        this.keyType = keyType;
    }

    /**
     * Returns a new SGKeyFactory object that converts
     * keys of the specified keyType.
     *
     * @param keyType the keyType of the requested key factory.
     * @return the new SGKeyFactory object.
     * @exception SGCryptoException if the specified keyType is not available.
     */
    public static SGKeyFactory getInstance(String keyType)
    	throws SGCryptoException
    {
    	SGKeyFactory sgKeyFactory = null;
    	sgKeyFactory = new SGKeyFactory(keyType);
    	return sgKeyFactory;
    }

    /**
     * Generates a private key object from the specified key specification
     * (key material).
     *
     * @param keySpec the specified key specification.
     *
     * @return the generated private key.
     *
     * @exception SGCryptoException if perform decrypt and passowrd error occurs.
     */
    public final SGPrivateKey generatePrivate(KeySpec keySpec)
    	throws SGCryptoException
    {
        // The spec must suit this factory's SPI; conversion and password checks happen there.
        return spi.engineGeneratePrivate(keySpec);
    }

    /**
     * Returns a specification (key material) of the given key object.
     * <code>keySpec</code> identifies the specification class in which
     * the key material should be returned.
     *
     * @param key the key.
     * @param keySpec the specification class in which
     * the key material should be returned.
     *
     * @return the underlying key specification (key material) in an
     * instance of the requested specification class.
     *
     * @exception InvalidKeySpecException if the requested key specification
     * is inappropriate for the given key, or the given key cannot be dealt
     * with (e.g. the given key has an unrecognized algorithm or format).
     */
    public final KeySpec getKeySpec(Key key, Class keySpec)
    	throws InvalidKeySpecException, SGCryptoException
    {
        // Delegates entirely, so the SPI decides which specification classes it can return.
        return spi.engineGetKeySpec(key, keySpec);
    }

    /**
     * Return the keyType associated with this KeyFactory. This
     * is the name used to request this instance of
     * KeyFactory, e.g. "EPKI", "NPKI".
     *
     * @return the name for the keyType.
     */
    public final String getKeyType()
    {
        return keyType;
    }

    /**
     * Returns a new SGKeyFactory object that converts
     * NPKI type private keys.
     *
     * @return the new SGKeyFactory object.
     * @exception SGCryptoException if the NPKI key factory is not available.
     */
    public static SGKeyFactory getInstance()
    	throws SGCryptoException
    {
    	// The no-argument form always yields an NPKI factory, which the helpers in
    	// SGPrivateKeyUtils use for their password-protected binaries.
    	String keyType = "NPKI";
    	return getInstance(keyType);
    }


    /**
     * Generates a private key object from the specified Sub Memory Store.
     *
     * @param subMemStore the specified Sub Memory Store.
     * @param id The Key ID.
     * @return the generated private key.
     *
     * @exception SGCryptoException if perform decrypt and passowrd error occurs.
     */
    public final SGPrivateKey generatePrivate(String subMemStore, int id)
    	throws SGCryptoException
    {
    	// KM-backed keys bypass the SPI, so this works the same whatever keyType the factory was
    	// created with. The id is kept in the wrapper.
    	return new KMPrivateKeyWrapper( KMKeyFactory.getInstance().getPrivateKey(subMemStore, id), id );
    }

    /**
     * Generates a private key object from the specified Memory Store slot.
     *
     * @param id the Memory Store slot index
     * @return the generated private key.
     *
     * @exception SGCryptoException if perform decrypt and passowrd error occurs.
     */
    public final SGPrivateKey generatePrivate(int id)
    	throws SGCryptoException
    {
    	return new KMPrivateKeyWrapper( KMKeyFactory.getInstance().getPrivateKey(id), id );
    }

    /**
     * Generates a private key object from the Key Binary.
     *
     * @param keyBinary The specified Key Binary.
     * @param password The password of the Key Binary.
     *
     * @return the generated private key.
     *
     * @exception SGCryptoException if perform decrypt and passowrd error occurs.
     */
    public final SGPrivateKey generatePrivate(byte[] keyBinary, String password)
    	throws SGCryptoException
    {
    	// Address 0 becomes the spec's key usage code, because generatePrivate(int, byte[],
    	// String) forwards its first argument as keyUseage.
    	int id = 0;
    	return generatePrivate(id, keyBinary, password);
    }

    /**
     * Creates a SGKeyFactory object.
     *
     * @param keyType the algorithm
     */
    protected SGKeyFactory(String keyType) throws SGCryptoException
    {
    	this.keyType = keyType.trim().toUpperCase();
    	keyType = this.keyType;

    	// EPKI shares the NPKI implementation. HSM, GPKI and BIO are loaded by class name, so
    	// their implementations need only be present at runtime when requested. Unknown types
    	// throw SGCryptoException naming the type.
    	if(keyType.equals("NPKI"))
    	{
    		spi = new NPKIKeyFactory();
    	}
    	else if(keyType.equals("EPKI"))
    	{
    		spi = new NPKIKeyFactory();
    	}
    	else if(keyType.equals("RAW"))
    	{
    		spi = new RAWKeyFactory();
    	}
    	else if(keyType.equals("HSM"))
    	{
    		spi = (KeyFactorySPI)ClassUtil.getInstance("com.sg.welleza.api.key.impl.HSMKeyFactory");
    	}
    	else if(keyType.equals("GPKI"))
    	{
    		spi = (KeyFactorySPI)ClassUtil.getInstance("com.sg.welleza.api.key.impl.GPKIKeyFactory");
    	}
    	else if(keyType.equals("BIO"))
    	{
    		spi = (KeyFactorySPI)ClassUtil.getInstance("com.sg.welleza.api.key.impl.BIOKeyFactory");
    	}
    	else if(keyType.equals("JCE"))
    	{
    		spi = new JCEWrapperKeyFactory();
    	}
    	else
    	{
    		throw new SGCryptoException( new StringBuilder(keyType).append(" KeyFactory not available").toString() );
    	}
    }

    /**
     * Generates a private key object from the Key Binary,
     * using the key specification matching this factory's keyType.
     *
     * @param keyaddress the specified Key address.
     * @param keyBinary The specified Key Binary.
     * @param password The password of the Key Binary.
     * @return the generated private key.
     *
     * @exception SGCryptoException if perform decrypt and passowrd error occurs.
     */
    public final SGPrivateKey generatePrivate(int keyaddress, byte[] keyBinary, String password)
    throws SGCryptoException
	{
    	KeySpec keySpec = null;

    	// Only the password-protected binary formats have a spec here. HSM, BIO and JCE factories
    	// get "notSupportedFunc" from this method and must be given a KeySpec through
    	// generatePrivate(KeySpec).
    	if( keyType.equalsIgnoreCase("NPKI") || keyType.equalsIgnoreCase("EPKI") )

    		keySpec = SGKeySpecFactory.getInstance().getNPKIPrivateKeySpec(keyaddress, keyBinary, password);

    	else if( keyType.equalsIgnoreCase("RAW") )

    		keySpec = SGKeySpecFactory.getInstance().getPrivateKeySpec(keyaddress, keyBinary, password);
    	else if( keyType.equalsIgnoreCase("GPKI") )

    		keySpec = SGKeySpecFactory.getInstance().getGPKIPrivateKeySpec(keyaddress, keyBinary, password);
    	else
    		throw new SGCryptoException("notSupportedFunc");

    	return generatePrivate(keySpec);
	}

}
