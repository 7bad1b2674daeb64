/*
 * Keeps a byte payload in encrypted form, using a key and IV (16 bytes each when generated or
 * copied) with a javax.crypto Cipher whose algorithm names come from decodeString helpers. An
 * instance gets its key and IV by generation, from the caller, from a string made by toString, or
 * from a Parcel. setData encrypts into cipherData, getData decrypts into plainData, and toString
 * writes mode, ciphertext and, in RAND mode, key and IV as Base64 fields joined by DELIM. Crypto
 * failures are caught and recorded in lastError instead of thrown, and buffers are wiped by
 * overwriting them in place with SecureRandom bytes.
 */
package com.dalleria.securedata;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.dalleria.crypto.KSHmacSha;
import com.dalleria.ksw.RSKSWSidManager;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class RSSecureData implements Parcelable
{
    public static final String   TAG                                     = "";
    /**
     * toString joins fields with this separator and the String constructor splits on it, so
     * changing it makes earlier serialized strings unreadable; String.split treats it as a regular
     * expression.
     */
    public static final String   DELIM                                   = "";

    /**
     * Codes kept in lastError: 0 is success, -1 to -7 correspond to the caught javax.crypto
     * exceptions, and -20 and -21 to rejected input.
     */
    public static final int      ERR_RSSECUREDATA_NORMAL                 = 0;
    public static final int      ERR_RSSECUREDATA_NOSUCHALGORITHM        = -1;
    public static final int      ERR_RSSECUREDATA_NOSUCHPADDING          = -2;
    public static final int      ERR_RSSECUREDATA_INVALIDKEY             = -3;
    public static final int      ERR_RSSECUREDATA_INVALIDALGORITHM       = -4;
    public static final int      ERR_RSSECUREDATA_INVALIDALGORITHMPARAM  = -5;
    public static final int      ERR_RSSECUREDATA_ILLEGALBLOCKSIZE       = -6;
    public static final int      ERR_RSSECUREDATA_BADPADDING             = -7;
    public static final int      ERR_RSSECUREDATA_PLAINTEXTISEMPTY       = -20;
    public static final int      ERR_RSSECUREDATA_INVALID_INPUT          = -21;

    
    /**
     * In RAND mode toString embeds key and IV and the String constructor reads them back; in any
     * other mode the caller must supply key and IV again when parsing.
     */
    public static final int      RSSECUREDATA_FLAG_RAND                  = 0;
    public static final int      RSSECUREDATA_FLAG_SET_AES               = 1;

    private int mode;
    private byte[] iv;
    private byte[] key;   

    private byte[] cipherData;
    private byte[] plainData;
    /**
     * Created lazily by randomize or clearPlain, or eagerly when the constructor generates key and
     * IV, and then reused for every wipe.
     */
    private SecureRandom random;
    /**
     * Each constructor starts this at -1.
     */
    private int lastError;

    /**
     * Field 0 is the mode and field 1 the Base64 ciphertext; in RAND mode fields 2 and 3 hold key
     * and IV, otherwise the iv and key arguments are stored by reference, not copied. A mode-0
     * string from toString has four fields, any other mode two.
     */
    public RSSecureData(String encData, byte[] iv, byte[] key)
    {
        this.mode = 0;
        this.iv = null;
        this.key = null;
        this.cipherData = null;
        this.plainData = null;
        this.random = null;
        this.lastError = -1;

        String[] token = encData.split(DELIM);
        this.mode = Integer.valueOf(token[0]);
        this.cipherData = Base64.decode(token[1], Base64.DEFAULT);
        // Empty ciphertext records -21 and returns with key and IV still null.
        if(this.cipherData == null || this.cipherData.length == 0)
        {
            this.lastError = RSSecureData.ERR_RSSECUREDATA_INVALID_INPUT;
            return;
        }

        if(this.mode == RSSECUREDATA_FLAG_RAND)
        {
            this.key = Base64.decode(token[2], Base64.DEFAULT);
            this.iv = Base64.decode(token[3], Base64.DEFAULT);
            
            if(	this.key == null || this.iv == null ||
            	this.key.length == 0 || this.iv.length == 0)
            {
                this.lastError = RSSecureData.ERR_RSSECUREDATA_INVALID_INPUT;
                return;
            }
        }
        else
        {
            this.key = key;
            this.iv = iv;
        }
    }

    /**
     * Overwrites the array in place so every holder of the same reference sees random bytes; its
     * length is kept and a null array is skipped.
     */
    private void randomize(byte[] in)
    {
        if(in != null)
        {
            if(this.random == null)
            {
                this.random = new SecureRandom();
            }
            this.random.nextBytes(in);        	
        }
    }

    /**
     * Returns whatever RSKSWSidManager.decodeString yields, with no instance state involved.
     */
    public static final String getVersion(){
    	return RSKSWSidManager.decodeString("");
    }

    /**
     * Key, IV and ciphertext are randomized too, so getData cannot recover the old payload
     * afterwards, yet hasSecureData still returns true.
     */
    public void clearAll()
    {
        randomize(this.iv);
        randomize(this.key);
        randomize(this.cipherData);
        randomize(this.plainData);	
    }

    /**
     * getData returns plainData itself, so this also overwrites the array a caller got from
     * getData.
     */
    public void clearPlain()
    {
        if(this.plainData != null)
        {
            if(this.random == null)
            {
                this.random = new SecureRandom();
            }
            this.random.nextBytes(this.plainData);        	
        }
    }

    @Override
    public int describeContents() 
    {
        return 0;
    }
    /**
     * Decrypts cipherData with the stored key and IV and returns plainData by reference; null
     * means either no ciphertext or a caught failure whose code is in lastError.
     */
    public byte[] getData()
    {
        if(this.cipherData == null || this.cipherData.length == 0)
        {
            return null;
        }

        SecretKeySpec aesKey = new SecretKeySpec(this.key, KSHmacSha.decodeString("")); 
        try 
        {
            Cipher cipher = Cipher.getInstance(RSKSWSidManager.decodeString("")); 
            cipher.init(Cipher.DECRYPT_MODE, aesKey, new IvParameterSpec(this.iv));
            // A wrong key or IV usually surfaces here as BadPaddingException and is recorded as
            // -7.
            this.plainData = cipher.doFinal(this.cipherData);

            return this.plainData;
        } 
        catch(NoSuchAlgorithmException e) 
        {
            e.printStackTrace();
            this.lastError = RSSecureData.ERR_RSSECUREDATA_NOSUCHALGORITHM;
        }
        catch(NoSuchPaddingException e) 
        {
            e.printStackTrace();
            this.lastError = RSSecureData.ERR_RSSECUREDATA_NOSUCHPADDING;
        }
        catch(InvalidKeyException e) 
        {
            e.printStackTrace();
            this.lastError = RSSecureData.ERR_RSSECUREDATA_INVALIDKEY;
        }
        catch(InvalidAlgorithmParameterException e) 
        {
            e.printStackTrace();
            this.lastError = RSSecureData.ERR_RSSECUREDATA_INVALIDALGORITHM;
        }
        catch(IllegalBlockSizeException e) 
        {
            e.printStackTrace();
            this.lastError = RSSecureData.ERR_RSSECUREDATA_ILLEGALBLOCKSIZE;
        }
        catch(BadPaddingException e) 
        {
            e.printStackTrace();
            this.lastError = RSSecureData.ERR_RSSECUREDATA_BADPADDING;
        }

        // Reached only after one of the catches above has set lastError.
        return null;
    }

    
    public int getLastError()
    {
        return this.lastError;
    }

    /**
     * True once any ciphertext exists, whether parsed, unparcelled or produced by setData.
     */
    public boolean hasSecureData()
    {
        return this.cipherData != null;
    }
    
    /**
     * Delegating with null IV and key makes the other constructor generate a fresh random key and
     * IV in RAND mode.
     */
    @SuppressLint("TrulyRandom")
    public RSSecureData()
    {
        this(RSSecureData.RSSECUREDATA_FLAG_RAND, null, null); // key/iv를 내부에서 임의로 생성한다.
    }
    
    // key/iv 모두 null일경우에만 임의 생성. 그 외에는 16바이트 key/iv를 복사한다.
    public RSSecureData(int mode, byte[] iv, byte[] key)
    {
        this.mode = 0;
        this.iv = null;
        this.key = null;
        this.cipherData = null;
        this.plainData = null;
        this.random = null;
        this.lastError = -1;

        // The mode is stored without a range check; any value other than RAND makes toString leave
        // key and IV out.
        this.mode = mode;

	    if(iv == null && key == null)
	    {
	        // This SecureRandom is kept and later reused by randomize and clearPlain.
	        this.random = new SecureRandom();

	        byte[] _iv = new byte[16];	
	        this.random.nextBytes(_iv);
	        this.iv = _iv;

	        byte[] _key = new byte[16];	
	        this.random.nextBytes(_key);
	        this.key = _key;
	    }
	    // key와 iv중 하나라도 null이거나 길이가 맞지 않으면 에러 처리.
	    else if(iv == null || iv.length != 16 || //초기화 벡터 길이 에러
        	key == null || key.length != 16  //Enc key 길이 에러
       		)
	    {
	        // Key and IV stay null here, so lastError is -21.
	        this.lastError = RSSecureData.ERR_RSSECUREDATA_INVALID_INPUT;
	        return;
	    }
	    else
	    {
	        // Copies both arrays so the caller can wipe or reuse its own buffers without changing
	        // this instance.
	        this.iv = new byte[16];
	        System.arraycopy(iv, 0, this.iv, 0, 16);
	        this.key = new byte[16];
	        System.arraycopy(key, 0, this.key, 0, 16);
	    }

	    // Reached only from the generating or copying branch.
	    this.lastError = RSSecureData.ERR_RSSECUREDATA_NORMAL;
    }

    /**
     * Encrypts data with the stored key and IV into a new cipherData and, on success, overwrites
     * the caller's data array with random bytes; returns 0 or a negative code.
     */
    public int setData(byte[] data)
    {
        if(data == null || data.length == 0)
        {
            this.lastError = RSSecureData.ERR_RSSECUREDATA_PLAINTEXTISEMPTY;
            return this.lastError;
        }

        if(this.cipherData != null)
        {
            // The old ciphertext is wiped before encryption, so if encryption then fails the
            // previous payload is already gone.
            RSSecureData.this.randomize(this.cipherData);        	
        }

        SecretKeySpec aesKey = new SecretKeySpec(this.key, RSKSWSidManager.decodeString("")); 
        try 
        { 
            Cipher cipher = Cipher.getInstance(KSHmacSha.decodeString("")); 
            cipher.init(Cipher.ENCRYPT_MODE, aesKey, new IvParameterSpec(this.iv));
            this.cipherData = cipher.doFinal(data);
        }
        catch(NoSuchAlgorithmException e) 
        {
            e.printStackTrace();
            this.lastError = RSSecureData.ERR_RSSECUREDATA_NOSUCHALGORITHM;
            return this.lastError;
        }
        catch(NoSuchPaddingException e) 
        {
            e.printStackTrace();
            this.lastError = RSSecureData.ERR_RSSECUREDATA_NOSUCHPADDING;
            return RSSecureData.ERR_RSSECUREDATA_NOSUCHALGORITHM;
        }
        catch(InvalidKeyException e) 
        {
            e.printStackTrace();
            this.lastError = RSSecureData.ERR_RSSECUREDATA_INVALIDKEY;
            return this.lastError;
        }
        catch(InvalidAlgorithmParameterException e) 
        {
            e.printStackTrace();
            this.lastError = RSSecureData.ERR_RSSECUREDATA_INVALIDALGORITHMPARAM;
            return this.lastError;
        }
        catch(IllegalBlockSizeException e) 
        {
            e.printStackTrace();
            this.lastError = RSSecureData.ERR_RSSECUREDATA_ILLEGALBLOCKSIZE;
            return this.lastError;
        }
        catch(BadPaddingException e) 
        {
            e.printStackTrace();
            this.lastError = RSSecureData.ERR_RSSECUREDATA_BADPADDING;
            return this.lastError;
        }

        // Wiping the plaintext only after doFinal succeeds means every failure path above returns
        // with the caller's input intact.
        RSSecureData.this.randomize(data);
        return RSSecureData.ERR_RSSECUREDATA_NORMAL;
    }

    @Override
    public String toString()
    {     
        // Requires cipherData to be set. Example: mode 0 gives "0" + DELIM + Base64 ciphertext +
        // DELIM + Base64 key + DELIM + Base64 IV, while mode 1 stops after the ciphertext.
        String ret = Integer.toString(this.mode) + RSSecureData.DELIM;
        ret += Base64.encodeToString(this.cipherData, 0, this.cipherData.length, Base64.DEFAULT);
        if(this.mode == RSSECUREDATA_FLAG_RAND)
        {
            ret += RSSecureData.DELIM + Base64.encodeToString(this.key, 0, this.key.length, Base64.DEFAULT);
            ret += RSSecureData.DELIM + Base64.encodeToString(this.iv, 0, this.iv.length, Base64.DEFAULT);
        }
        return ret;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Order key, IV, ciphertext, plaintext, mode must match the Parcel constructor's reads
        // exactly; each array goes through writeBytes.
        RSSecureData.this.writeBytes(dest, this.key);
        RSSecureData.this.writeBytes(dest, this.iv);
        RSSecureData.this.writeBytes(dest, this.cipherData);
        RSSecureData.this.writeBytes(dest, this.plainData);
        dest.writeInt(this.mode);
    }

    /**
     * Writes a length prefix and, only when non-empty, the array; null and empty both become a
     * lone 0, which the reader turns back into null.
     */
    private void writeBytes(Parcel dest, byte[] data)
    {
        if(data == null || data.length == 0)
        {
            dest.writeInt(0);
        }
        else
        {
            dest.writeInt(data.length);
            dest.writeByteArray(data);        
        }    	
    }

    /**
     * Reads fields in the order writeToParcel writes them; a 0 length leaves the field null, and
     * random is created later on first wipe.
     */
    public RSSecureData(Parcel in)
    {
        this.mode = 0;
        this.iv = null;
        this.key = null;
        this.cipherData = null;
        this.plainData = null;
        this.random = null;
        this.lastError = -1;

        // Example: a 16-byte key was written as 16 followed by its bytes, so 16 is read here, a
        // 16-byte array is allocated and readByteArray fills it.
        int length = in.readInt();
        if(length > 0)
        {
            this.key = new byte[length];
            in.readByteArray(this.key);
        }

        length = in.readInt();
        if(length > 0)
        {
            this.iv = new byte[length];
            in.readByteArray(this.iv);
        }

        length = in.readInt();
        if(length > 0)
        {
            this.cipherData = new byte[length];
            in.readByteArray(this.cipherData);
        }
        
        length = in.readInt();
        if(length > 0)
        {
            this.plainData = new byte[length];
            in.readByteArray(this.plainData);
        }

        // Read last because writeToParcel writes it after all four arrays.
        this.mode = in.readInt();
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new RSSecureDataCreator();

}
