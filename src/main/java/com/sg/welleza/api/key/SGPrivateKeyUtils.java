/*
 * Converts and re-encodes password-protected private keys. changePassword and mergeRandom both
 * decrypt through the default NPKI SGKeyFactory and rebuild the key with SGPrivateKeyGenerator;
 * they differ in which of password and random number they change. getPrivateKey yields a JCA
 * PrivateKey from an SGPrivateKey. getPrivateKeyInfo rewrites a PKCS#8 structure so that it
 * carries the given random-number attribute.
 */
package com.sg.welleza.api.key;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERSet;
import com.ellazo.security.asn1.kisa.KISAObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import com.ellazo.security.provider.PKCS8Util;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.key.impl.RAWPrivateKey;
import com.sg.welleza.api.util.SGUtil;

import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.util.Enumeration;

public class SGPrivateKeyUtils
{
	public static byte[] changePassword(byte[] encPrivateKey, String oldPassword, String newPassword) throws SGCryptoException
	{
		// Decrypts with the old password through the default NPKI factory, which throws
		// SGCryptoException on a wrong password. It then re-encrypts under the new password,
		// keeping the key's random number.
		SGPrivateKey key = SGKeyFactory.getInstance().generatePrivate(encPrivateKey, oldPassword);
		// This generator constructor accepts only an NPKIPrivateKey and throws
		// IllegalArgumentException for any other type.
		SGPrivateKeyGenerator generator = new SGPrivateKeyGenerator(key);
		return generator.generate(newPassword, key.getRandom()).getEncoded();
	}
	
	public static PrivateKey getPrivateKey(SGPrivateKey sgPrivKey, String password) throws SGCryptoException
	{
		// RAW keys are returned directly and the password is ignored; the type comparison is
		// case-insensitive.
		if (sgPrivKey.getKeyType().toUpperCase().equals("RAW"))
		{
			return ((RAWPrivateKey)sgPrivKey).getPrivateKey();
		}
		
		byte[] keyBin = sgPrivKey.getEncoded();
		// The given password decrypts it; the one stored on the key object is used when none is given.
		String pwd = (password != null) ? password : sgPrivKey.getPassword();		
		
		if( SGUtil.isDerKey(keyBin) ) 
			keyBin = SGUtil.pemToDerKey(keyBin);
		
        // InvalidKeySpecException is reported under the "sg.common.invalidKeySpec" message key;
        // any other failure is wrapped in SGCryptoException as is.
        try {
			PKCS8Util e = new PKCS8Util(keyBin);
        	e.decrypt(pwd);
        	return e.getPrivateKey();	        	
        }
        catch(InvalidKeySpecException ee) {
        	throw new SGCryptoException("sg.common.invalidKeySpec", ee);        	
        }
        catch(Exception ex) {
        	throw new SGCryptoException(ex);
        }		
	}
	
	public static byte[] getPrivateKeyInfo(PrivateKey sgPrivKey, byte[] random)
	{
        try {
        	// Reparses the key's encoding as a PKCS#8 PrivateKeyInfo so its attribute set can be
        	// rebuilt.
        	PrivateKeyInfo keyInfo = PrivateKeyInfo.getInstance(ASN1Object.fromByteArray(
    											sgPrivKey.getEncoded()));
        	ASN1EncodableVector vector = new ASN1EncodableVector();
        	
        	ASN1Set attrs = keyInfo.getAttributes();
        	if(attrs != null)
        	{
        		Enumeration enum_ = attrs.getObjects();
        		while(enum_.hasMoreElements())
        		{
        			DEREncodable element = (DEREncodable)enum_.nextElement();
        			Attribute attr = Attribute.getInstance(element);
        			ASN1Object attrType = attr.getAttrType();
        			// Existing randomNum attributes are dropped, so the result carries exactly
        			// one, the new one; attributes without a type are dropped too. Example:
        			// attributes {A, randomNum(old)} become {A, randomNum(new)}.
        			if(attrType != null && !attrType.equals(KISAObjectIdentifiers.id_randomNum))
        				vector.add(element);
                }
            }

            // The random bytes are stored as a BIT STRING inside the attribute's value set.
            vector.add(new Attribute(KISAObjectIdentifiers.id_randomNum, new DERSet(new DERBitString(random))));

            return new PrivateKeyInfo(keyInfo.getAlgorithmId(), keyInfo.getPrivateKey(), new DERSet(vector)).getEncoded();
        } catch(Exception e) {
            // Any parse or encoding failure becomes an IllegalArgumentException with the cause
            // attached.
            IllegalArgumentException x = new IllegalArgumentException("Failed to encode the private key.");
            x.initCause(e);
            throw x;
        }		
	}
	
	public static byte[] mergeRandom(byte[] encryptedKey, String oldPassword, byte[] random) throws SGCryptoException
	{
		// Decrypts with oldPassword and rebuilds the key under that same password, so only the
		// random number changes.
		SGPrivateKeyGenerator generator = new SGPrivateKeyGenerator(SGKeyFactory.getInstance().generatePrivate(encryptedKey, oldPassword));
		return generator.generate(oldPassword, random).getEncoded();
	}
}
