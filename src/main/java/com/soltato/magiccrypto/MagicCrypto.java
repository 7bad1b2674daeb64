package com.soltato.magiccrypto;

import com.soltato.magiccrypto.exception.MagicCryptoException;

/**
 * <b>MagicCrypto</b> class provides methods for accessing the MagicCrypto Manager.
 *
 */
public class MagicCrypto 
{
	/** Special mode for non-kcmvp. */
	public static final int MC_MODE_NON_KCMV = 0;
	/** Special mode for kcmvp. */
	public static final int MC_MODE_KCMV = 1;
	
	/**
	 * This text is used as the exception message when MC_SelfTest or MC_Finalize report failure.
	 */
	private String errBuff = "";
	/**
	 * This mode is handed to every EncryptInit and DecryptInit call. It is 0 until MC_SetOption
	 * runs, and it is shared by all sessions used through this instance rather than kept per
	 * session.
	 */
	private int encMode = 0;	
	private byte[] pubKeyBuff = null;
	private byte[] priKeyBuff = null;
	
	/**
	 * param is set only by MC_SetAlgoParam and read only by the wrap and unwrap calls. The array
	 * is held by reference, so a caller's later edits to its contents reach the next wrap or
	 * unwrap. paramLen is taken at set time, which stays correct because a Java array cannot
	 * change length.
	 */
	private byte[] param = null;
	private int paramLen = 0;
	
	/* Names the library matching the operating system and data model. */
	static
	{
		// On Windows the data model property picks the library name, and any value other than "32"
		// takes the default name. Other systems load a single name whatever the data model. If
		// either property is unset, getProperty returns null, and the call made on it throws
		// during class initialization.
		if(System.getProperty("os.name").startsWith("Windows")){
			if(System.getProperty("sun.arch.data.model").equals("32")){
				MagicCryptoJni.load("MagicCryptoJni32V21");
			} else {
				MagicCryptoJni.load("MagicCryptoJniV21");
			}
		} else {
			// The library's functions are done in Java by MagicCryptoJni, so no native library is
			// loaded.
			MagicCryptoJni.load("MagicCryptoJni");
		}
	}
	
	/**
	 * The library functions, done by MagicCryptoJni. Static ones need no instance. The others take
	 * the session handle explicitly, and every wrapper below passes it on unchanged.
	 */
	private static String _MC_GetVersion() { return MagicCryptoJni._MC_GetVersion(); }
	private static String _MC_Initialize() { return MagicCryptoJni._MC_Initialize(); }
	private long _MC_OpenSession() throws MagicCryptoException { return MagicCryptoJni._MC_OpenSession(); }
	private void _MC_CloseSession(long hSession) throws MagicCryptoException { MagicCryptoJni._MC_CloseSession(hSession); }
	private int _MC_GetApiMode(long hSession) throws MagicCryptoException { return MagicCryptoJni._MC_GetApiMode(hSession); }
	private void _MC_SetApiMode(long hSession, int nOption) throws MagicCryptoException { MagicCryptoJni._MC_SetApiMode(hSession, nOption); }	
	private byte[] _MC_GetObjectValue(long hSession, long hObject) throws MagicCryptoException { return MagicCryptoJni._MC_GetObjectValue(hSession, hObject); }	
	private long _MC_CreateObject(long hSession, byte[] Template, int nTemplateLen) throws MagicCryptoException { return MagicCryptoJni._MC_CreateObject(hSession, Template, nTemplateLen); }	
	private void _MC_DestroyObject(long hSession, long hObject) throws MagicCryptoException { MagicCryptoJni._MC_DestroyObject(hSession, hObject); }
	private void _MC_SetOption(long hSession, int mechanism, int nOption) throws MagicCryptoException { MagicCryptoJni._MC_SetOption(hSession, mechanism, nOption); }
	private byte[] _MC_Encrypt(long hSession, byte[] plainText, int nPlainTextLen) throws MagicCryptoException { return MagicCryptoJni._MC_Encrypt(hSession, plainText, nPlainTextLen); }
	private byte[] _MC_EncryptUpdate(long hSession, byte[] plainTextPart, int nPlainTextPartLen) throws MagicCryptoException { return MagicCryptoJni._MC_EncryptUpdate(hSession, plainTextPart, nPlainTextPartLen); }
	private byte[] _MC_EncryptFinal(long hSession) throws MagicCryptoException { return MagicCryptoJni._MC_EncryptFinal(hSession); }
	private void _MC_EncryptInit(long hSession, int mechanism, int encMode, long hKey, byte[] iv, int iv_len) throws MagicCryptoException { MagicCryptoJni._MC_EncryptInit(hSession, mechanism, encMode, hKey, iv, iv_len); }
	private byte[] _MC_Decrypt(long hSession, byte[] pbEncrypted, int nEncryptedLen) throws MagicCryptoException { return MagicCryptoJni._MC_Decrypt(hSession, pbEncrypted, nEncryptedLen); }
	private byte[] _MC_DecryptUpdate(long hSession, byte[] pbEncryptedPart, int nEncryptedPartLen) throws MagicCryptoException { return MagicCryptoJni._MC_DecryptUpdate(hSession, pbEncryptedPart, nEncryptedPartLen); }
	private byte[] _MC_DecryptFinal(long hSession) throws MagicCryptoException { return MagicCryptoJni._MC_DecryptFinal(hSession); }
	private void _MC_DecryptInit(long hSession, int mechanism, int encMode, long hKey, byte[] iv, int iv_len) throws MagicCryptoException { MagicCryptoJni._MC_DecryptInit(hSession, mechanism, encMode, hKey, iv, iv_len); }	
	private byte[] _MC_GenerateRandom(long hSession, int mechanism, int nRandomLen) throws MagicCryptoException { return MagicCryptoJni._MC_GenerateRandom(hSession, mechanism, nRandomLen); }	
	private long _MC_GenerateKey(long hSession, int mechanism) throws MagicCryptoException { return MagicCryptoJni._MC_GenerateKey(hSession, mechanism); }
	private void _MC_GenerateKeyPair(long hSession, int mechanism, byte[] keyInfo, int keyLen) throws MagicCryptoException { MagicCryptoJni._MC_GenerateKeyPair(hSession, mechanism, keyInfo, keyLen); }
	private long _MC_UnwrapKey(long hSession, int mechanism, long hWrappingKey, byte[] wrappedKey, int nWrappedKeyLen, byte[] param, int param_len) throws MagicCryptoException { return MagicCryptoJni._MC_UnwrapKey(hSession, mechanism, hWrappingKey, wrappedKey, nWrappedKeyLen, param, param_len); }
	private byte[] _MC_WrapKey(long hSession, int mechanism, long hKey, long hWrappingKey, byte[] param, int param_len) throws MagicCryptoException { return MagicCryptoJni._MC_WrapKey(hSession, mechanism, hKey, hWrappingKey, param, param_len); }		
	private byte[] _MC_DeriveKey(long hSession, int mechanism, long hKey, byte[] param, int nParamLen) throws MagicCryptoException { return MagicCryptoJni._MC_DeriveKey(hSession, mechanism, hKey, param, nParamLen); }
	private byte[] _MC_Sign(long hSession, byte[] pbData, int nDataLength) throws MagicCryptoException { return MagicCryptoJni._MC_Sign(hSession, pbData, nDataLength); }
	private byte[] _MC_SignFinal(long hSession) throws MagicCryptoException { return MagicCryptoJni._MC_SignFinal(hSession); }
	private void _MC_SignInit(long hSession, int mechanism, byte[] paramm, int param_len, long hKey) throws MagicCryptoException { MagicCryptoJni._MC_SignInit(hSession, mechanism, paramm, param_len, hKey); }	
	private void _MC_SignUpdate(long hSession, byte[] pbDataPart, int nDataPartLength) throws MagicCryptoException { MagicCryptoJni._MC_SignUpdate(hSession, pbDataPart, nDataPartLength); }	
	private void _MC_Verify(long hSession, byte[] pbData, int nDataLength, byte[] pbSignature, int nSignatureLength) throws MagicCryptoException { MagicCryptoJni._MC_Verify(hSession, pbData, nDataLength, pbSignature, nSignatureLength); }
	private void _MC_VerifyFinal(long hSession, byte[] pbSignature, int nSignatureLength) throws MagicCryptoException { MagicCryptoJni._MC_VerifyFinal(hSession, pbSignature, nSignatureLength); }
	private void _MC_VerifyInit(long hSession, int mechanism, byte[] parm_buf, int parm_len, long hKey) throws MagicCryptoException { MagicCryptoJni._MC_VerifyInit(hSession, mechanism, parm_buf, parm_len, hKey); }
	private void _MC_VerifyUpdate(long hSession, byte[] pbDataPart, int nDataPartLength) throws MagicCryptoException { MagicCryptoJni._MC_VerifyUpdate(hSession, pbDataPart, nDataPartLength); }	
	private byte[] _MC_Digest(long hSession, byte[] pbData, int nDataLength) throws MagicCryptoException { return MagicCryptoJni._MC_Digest(hSession, pbData, nDataLength); }
	private void _MC_DigestUpdate(long hSession, byte[] pbDataPart, int nDataPartLength) throws MagicCryptoException { MagicCryptoJni._MC_DigestUpdate(hSession, pbDataPart, nDataPartLength); }
	private byte[] _MC_DigestFinal(long hSession) throws MagicCryptoException { return MagicCryptoJni._MC_DigestFinal(hSession); }
	private void _MC_DigestInit(long hSession, int mechanism) throws MagicCryptoException { MagicCryptoJni._MC_DigestInit(hSession, mechanism); }
	private byte[] _MC_CreateMac(long hSession, byte[] pbData, int nDataLength) throws MagicCryptoException { return MagicCryptoJni._MC_CreateMac(hSession, pbData, nDataLength); }
	private void _MC_CreateMacUpdate(long hSession, byte[] pbDataPart, int nDataPartLength) throws MagicCryptoException { MagicCryptoJni._MC_CreateMacUpdate(hSession, pbDataPart, nDataPartLength); }
	private byte[] _MC_CreateMacFinal(long hSession) throws MagicCryptoException { return MagicCryptoJni._MC_CreateMacFinal(hSession); }
	private void _MC_CreateMacInit(long hSession, int mechanism, long hKey) throws MagicCryptoException { MagicCryptoJni._MC_CreateMacInit(hSession, mechanism, hKey); }
	private void _MC_VerifyMac(long hSession, byte[] pbData, int nDataLength, byte[] pbMAC, int nMAClength) throws MagicCryptoException { MagicCryptoJni._MC_VerifyMac(hSession, pbData, nDataLength, pbMAC, nMAClength); }
	private void _MC_VerifyMacUpdate(long hSession, byte[] pbDataPart, int nDataPartLength) throws MagicCryptoException { MagicCryptoJni._MC_VerifyMacUpdate(hSession, pbDataPart, nDataPartLength); }
	private void _MC_VerifyMacInit(long hSession, int mechanism, long hKey) throws MagicCryptoException { MagicCryptoJni._MC_VerifyMacInit(hSession, mechanism, hKey); }
	private void _MC_VerifyMacFinal(long hSession, byte[] pbMAC, int nMAClength) throws MagicCryptoException { MagicCryptoJni._MC_VerifyMacFinal(hSession, pbMAC, nMAClength); }	
	private static int _MC_Finalize() { return MagicCryptoJni._MC_Finalize(); }
	private static int _MC_SelfTest() { return MagicCryptoJni._MC_SelfTest(); }
	private static int _MC_setenv(byte[] env) { return MagicCryptoJni._MC_setenv(env); }
	
	/** 
	 * Output the class information.
	 *
	 */
	public static final void MC_Confirm()
	{
		String title = "MagicCrypto";
		String lastUpdate = "2009.04.01";
		String author = "developer@vendor.example";
		// The version comes from the native library, so even printing this banner depends on the
		// static load having succeeded.
		String vNumber = MagicCrypto.MC_GetVersion();
		
		System.out.println("\n\t<"+title+">");
		System.out.println("\t--------------------------------------------------------------");
		System.out.println("\tVersion\t\t: "+vNumber);
		System.out.println("\tLast update\t: "+lastUpdate);
		System.out.println("\tAuthor\t\t: "+author);
		System.out.println("\t--------------------------------------------------------------");
		System.out.println("\tCopyright (C) 2004-2017 Example Vendor Co.,Ltd.. All rights reserved.");
	}
	
	/**
	 * Returns the current version of MagicCrypto API.
	 *
	 * @return a string containing the version
	 *
	 */
	public static String MC_GetVersion()
	{
		return _MC_GetVersion();
	}
	
	/**
	 * This method initializes the MagicCrypto Manager. If you have not successfully completed the <code>MC_Initialize</code> method call,
	 * other MagicCrypto API methods can not be called. An already initialized manager is not reported as an error.
	 * 
     * @see MC_Finalize
	 * 
	 * @throws MagicCryptoException
	 * 
	 */
	public final static synchronized void MC_Initialize() throws MagicCryptoException
	{
		try{
			// The method is static and synchronized, so concurrent callers initialize one at a
			// time under the class lock.
			String errMsg = _MC_Initialize();
			// Two native results count as success: the empty string and the already-initialized
			// marker. Calling this method a second time is therefore not an error. Any other text
			// becomes the exception message.
			if(!errMsg.equals("MCAPI_ALREADY_INITIALIZED")){
				if(errMsg.length() > 0){
					throw new MagicCryptoException(errMsg);
				}
			}
		} catch(MagicCryptoException e) {
			throw e;
		}
	}
	
	/** 
	 * Set ENV 
	 * 
	 * @throws MagicCryptoException
	 * 
	 */
	public static void setenv(String env) throws MagicCryptoException
	{
        // getBytes() encodes with the platform default charset, so non-ASCII text can produce
        // different bytes on different systems. Any nonzero native result throws, and a null env
        // throws NullPointerException before the native call.
        if(_MC_setenv(env.getBytes()) != 0) throw new MagicCryptoException("ERROR setenv");
	}

    /** 
     * Closes the *nSession* between an application and a token. 
     * 
     * @param nSession a session capable of performing cryptographic functions
     * 
     * @throws MagicCryptoException
     * 
     */
	public void MC_CloseSession(long nSession) throws MagicCryptoException
	{
		_MC_CloseSession(nSession);
	}
	
    /** 
     * This method performs the MAC operation in a single-part.
     * 
     * @param nSession - a session capable of performing cryptographic functions
     * @param plainText - the plain text to be MAC processed
	 *
	 * @return the result of MAC processing
	 * 
     * @throws MagicCryptoException
     *
     * @see MC_CreateMacInit
     * @see MC_CreateMacFinal
     * 
     */
	public byte[] MC_CreateMac(long nSession, byte[] plainText) throws MagicCryptoException
	{	
		// A null plainText throws NullPointerException before the native call. The length sent is
		// always the full array length.
		return _MC_CreateMac(nSession, plainText, plainText.length);
	}
	
    /** 
     * Completes a multiple-part MAC operation started by the <code>MC_CreateMacInit</code> method.
     * 
     * @param nSession - a session capable of performing cryptographic functions
     * 
  	 * @return the result of MAC processing
  	 * 
     * @throws MagicCryptoException
     *
     * @see MC_CreateMacInit
     * @see MC_CreateMacUpdate
     * 
     */
	public byte[] MC_CreateMacFinal(long nSession) throws MagicCryptoException
	{
		return _MC_CreateMacFinal(nSession);
	}
	
    /** 
     * Initializes a multiple-part MAC operation. 
	 * This must be in a pair with the <code>MC_CreateMacFinal</code> method.
     * 
     * @param nSession - a session capable of performing cryptographic functions.
     * @param Mech - MAC mechanism to be used for the operation.
     * @param nKeyValue - a key to use.
     * 
     * @throws MagicCryptoException
     *
     * @see MC_CreateMacFinal
     * 
     */
	public void MC_CreateMacInit(long nSession, int Mech, long nKeyValue) throws MagicCryptoException
	{
		_MC_CreateMacInit(nSession, Mech, nKeyValue);
	}
	
    /** 
     * Continues a multiple-part MAC operation. 
     * The MAC operation have been initialized with the <code>MC_CreateMacInit</code> method.
     * 
     * @param nSession - a session capable of performing cryptographic functions.
     * @param plainText - a data to be MAC processed.
     * 
     * @throws MagicCryptoException
     *
     * @see MC_CreateMacInit
     * 
     */
	public void MC_CreateMacUpdate(long nSession, byte[] plainText) throws MagicCryptoException
	{
		_MC_CreateMacUpdate(nSession, plainText, plainText.length);
	}
	
    /** 
     * Creates a new token or key information.
     * 
     * @param nSession - a session capable of performing cryptographic functions
     * @param Template - a template appropriate for creating a new token or key
     * 
     * @throws MagicCryptoException
     *
     * @see MC_DestroyObject
     * 
     */
	public long MC_CreateObject(long nSession, byte[] Template) throws MagicCryptoException
	{
		// This is the only wrapper that rejects null or empty input with a MagicCryptoException.
		// Elsewhere a null array fails with NullPointerException on .length before the native
		// layer runs, and an empty array is passed through with length 0.
		if(Template == null || Template.length <= 0) throw new MagicCryptoException("data is empty. You must input a value for it");

		return _MC_CreateObject(nSession, Template, Template.length);
	}
	
    /** 
     * Decrypts encrypted data
     * 
     * @param nSession - a session capable of performing cryptographic functions
     * @param pbEncrypted - an encrypted data to be decrypted
     * 
  	 * @return decrypted data
  	 * 
     * @throws MagicCryptoException
     *
     * @see MC_Encrypt
     * 
     */
	public byte[] MC_Decrypt(long nSession, byte[] pbEncrypted) throws MagicCryptoException
	{
		return _MC_Decrypt(nSession, pbEncrypted, pbEncrypted.length);
	}
	
    /** 
     * Completes a multiple-part decryption operation
     * 
     * @param nSession - a session capable of performing cryptographic functions
     * 
  	 * @return decrypted data
  	 * 
     * @throws MagicCryptoException
     *
     * @see MC_DecryptInit
     * @see MC_DecryptUpdate
     * 
     */
	public byte[] MC_DecryptFinal(long nSession) throws MagicCryptoException
	{		
		return _MC_DecryptFinal(nSession);
	}
	
    /** 
     * Initializes a multiple-part decryption operation.
     * 
     * @param nSession - a session capable of performing cryptographic functions
     * @param mech - an encryption mechanism
     * @param nKeyValue - a decryption key
     * @param iv - an initial vector, or null to initialize without one
     * 
     * @throws MagicCryptoException
     *
     * @see MC_DecryptUpdate
     * @see MC_DecryptFinal
     * 
     */
	public void MC_DecryptInit(long nSession, int mech, long nKeyValue, byte[] iv) throws MagicCryptoException
	{
		// A null iv falls through to the three-argument overload, which passes null and 0. Both
		// paths send the current encMode.
		if(iv != null)
			_MC_DecryptInit(nSession, mech, encMode, nKeyValue, iv, iv.length);
		else
			MC_DecryptInit(nSession, mech, nKeyValue);			
	}
	
    /** 
     * Continues a multiple-part decryption operation. 
     * The decryption operation have been initialized with the <code>MC_DecryptInit</code> method.
     * 
     * @param nSession - a session capable of performing cryptographic functions
     * @param pbEncryptedPart - an encrypted part of data to be decrypted
     * 
  	 * @return decrypted data
  	 * 
     * @throws MagicCryptoException
     *
     * @see MC_DecryptInit
     * @see MC_DecryptFinal
     * 
     */
	public byte[] MC_DecryptUpdate(long nSession, byte[] pbEncryptedPart) throws MagicCryptoException
	{
		// The whole array is passed as one part. Callers that need a sub-range must copy it into
		// its own array first.
		return _MC_DecryptUpdate(nSession, pbEncryptedPart, pbEncryptedPart.length);
	}
	
    /** 
     * Generates key into a token or the current application
     * 
     * @param nSession - a session capable of performing cryptographic functions
     * @param mech - a key generate mechanism
     *
  	 * @return a handle of the new key
	
     * @throws MagicCryptoException
     *
     * @see MC_DestroyObject
     * @see MC_GenerateKeyPair
     * 
     */
	public long MC_GenerateKey(long nSession, int mech) throws MagicCryptoException
	{
		return _MC_GenerateKey(nSession, mech);
	}
	
    /** 
     * Generates a PriKey/PubKey pair.
     *
     * @param nSession - a session capable of performing cryptographic functions
     * @param mech - a key encryption mechanism
     * @param keyInfo - information needed for key pair generation
     * 
  	 * @return a KeyPair value with PriKey/PubKey
  	 * 
     * @throws MagicCryptoException
     *
     * @see MC_GenerateKey
     * @see MC_DestroyObject
     * 
     */
	public KeyPair MC_GenerateKeyPair(long nSession, int mech, byte[] keyInfo) throws MagicCryptoException
	{	
		// keyInfo may be null, in which case it is passed with length 0. MC_SignInit and
		// MC_VerifyInit treat their optional buffers the same way.
		_MC_GenerateKeyPair(nSession, mech, keyInfo, (keyInfo==null)?0:keyInfo.length);
		// The key pair is built from the priKeyBuff and pubKeyBuff fields as they stand after the
		// native call, not from a return value, so that call must stay first. No Java code in this
		// class assigns those fields, and the KeyPair receives the same references the fields
		// hold.
		KeyPair kp = new KeyPair(priKeyBuff, pubKeyBuff);
		
		return kp;
	}
	
    /** 
     * Generates a random data.
     * 
     * @param nSession - a session capable of performing cryptographic functions
     * @param mech - a random generate mechanism
     * @param nRandomLen - a length of random to be generated
     * 
  	 * @return a random data
  	 * 
     * @throws MagicCryptoException 
     *
     * @see MC_GenerateKey
     * 
     */
	public byte[] MC_GenerateRandom(long nSession, int mech, int nRandomLen) throws MagicCryptoException
	{
        // nRandomLen is passed unchecked, so zero or a negative value goes to the native layer as
        // given.
        return _MC_GenerateRandom(nSession, mech, nRandomLen);
	}
	
    /** 
     * Returns the mode of an API function. 
     * @param nSession - a session capable of performing cryptographic functions
     *
     * @return kApiMode
     * 
     * @throws MagicCryptoException 
     *
     * @see MC_SetApiMode
     * 
     */
	public int MC_GetApiMode(long nSession) throws MagicCryptoException
	{
		return _MC_GetApiMode(nSession);
	}
	
    /** 
     * Returns the value of a token or key information.
     * 
     * @param nSession - a session capable of performing cryptographic functions
     * @param hObject - an object or key information stored in the token or key information
     * 
     * @return the object value
     *
     * @throws MagicCryptoException 
     *
     * @see MC_CreateObject
     * 
     */
	public byte[] MC_GetObjectValue(long nSession, long hObject) throws MagicCryptoException
	{
		return _MC_GetObjectValue(nSession, hObject);
	}
	
    /** 
     * Establishes a connection between an application and a token.
     * 
     * @return nSession - a session handle
     *
     * @throws MagicCryptoException 
     *
     * @see MC_CloseSession
     * 
     */
	public long MC_OpenSession() throws MagicCryptoException
	{
		return _MC_OpenSession();
	}
	
    /** 
     * Performs a self-test for MagicCrypto Manager. 
     * 
     * @throws MagicCryptoException 
     * 
     */
	public void MC_SelfTest() throws MagicCryptoException
	{
		// Only a positive native result throws. Zero and negative results return normally.
		if(_MC_SelfTest() > 0) throw new MagicCryptoException(errBuff);
	}
	
    /** 
     * Changes the parameter of an algorithm, used by the wrap and unwrap operations.
     * A null value leaves the current parameter unchanged.
     * 
     * @param algoParam - an information needed for algorithm parameter setting
     * 
     */
	public void MC_SetAlgoParam(byte [] algoParam)
	{
		// A null argument is ignored rather than clearing the parameter. Once set, param can be
		// replaced through this method but never reset to null.
		if(algoParam != null){
			param = algoParam;
            paramLen = algoParam.length;
		}
	}
	
    /** 
     * Sets the mode of an API function.
     * 
     * @param nSession - a session capable of performing cryptographic functions
     * @param nOption - the mode of the API function
     * 
     * @throws MagicCryptoException 
     *
     * @see MC_GetApiMode
     * 
     */
	public void MC_SetApiMode(long nSession, int nOption) throws MagicCryptoException
	{
		// Only the two MC_MODE constants, 0 and 1, are accepted. The check runs before the native
		// call, so an out-of-range value such as 2 never reaches the session.
		if(nOption != MC_MODE_NON_KCMV && nOption != MC_MODE_KCMV) throw new MagicCryptoException("invalid nOption("+nOption+").");
		
		_MC_SetApiMode(nSession, nOption);
	}
	
    /** 
     * Sets the secure code provider for the KCMV operation mode.
     * The option is also kept as the mode used by later encryption and decryption initializations.
     * 
     * @param nSession - a session capable of performing cryptographic functions
     * @param option - a mechanism for the security implementation module (HSM or SW)
     * @param codeProvider - a secure code (PW or HSM-Index), which should be used to initialize the security implementation module according to the mechanism
     * 
     *
     * @see MC_SetApiMode
     * @see MC_DestroyObject
     * 
     */
	public void MC_SetOption(long nSession, int option, int codeProvider) throws MagicCryptoException
	{
		// encMode is stored before the native call, so it changes even when that call throws.
		// Every later encryption or decryption init on this instance passes it, for every session,
		// until MC_SetOption is called again.
		encMode = option;
		_MC_SetOption(nSession, option, codeProvider);
	}
	
    /** 
     * Signs data in a single-part.
     * 
     * @param nSession - a session capable of performing cryptographic functions
     * @param plainText - a data to be signed.
     * 
  	 * @return the signature
  	 * 
     * @throws MagicCryptoException 
     *
     * @see MC_VerifyFinal
     * 
     */
	public byte[] MC_Sign(long nSession, byte[] plainText) throws MagicCryptoException
	{
		return _MC_Sign(nSession, plainText, plainText.length);
	}
	
    /** 
     * Completes a multiple-part signature operation started by the <code>MC_SignInit</code> method.
     * 
     * @param nSession - a session capable of performing cryptographic functions
     *
  	 * @return the signature
  	 * 
     * @throws MagicCryptoException 
     *
     * @see MC_SignInit
     * @see MC_SignUpdate
     * 
     */
	public byte[] MC_SignFinal(long nSession) throws MagicCryptoException
	{
		return _MC_SignFinal(nSession);
	}
	
    /** 
     * Initializes a multiple-part signature operation.
     * 
     * @param nSession - a session capable of performing cryptographic functions.
     * @param mech - a sign mechanism to be used for the operation.
     * @param signInfo - information needed for sign operation
     * @param nKeyValue - a sign key to use.
     * 
     * @throws MagicCryptoException 
     *
     * @see MC_SignUpdate
     * 
     */
	public void MC_SignInit(long nSession, int mech, byte[] signInfo, long nKeyValue) throws MagicCryptoException
	{
		// A null signInfo is allowed and is sent with length 0.
		_MC_SignInit(nSession, mech, signInfo, ( (signInfo == null)?0:signInfo.length) , nKeyValue);
	}
	
    /** 
     * Continues a multiple-part signature operation.
     *
     * @param nSession - a session capable of performing cryptographic functions
     * @param pbData - a data to be signed.
     * 
     * @throws MagicCryptoException 
     *
     * @see MC_SignInit
     * @see MC_SignFinal
     * 
     */
	public void MC_SignUpdate(long nSession, byte[] pbData) throws MagicCryptoException
	{
		_MC_SignUpdate(nSession, pbData, pbData.length);
	}
	
    /** 
     * Unwraps (decrypts) a wrapped key and creates a new key object.
     * Only two mechanisms are accepted; others are rejected as unsupported.
     * 
     * @param nSession - a connection between a client and a token.
     * @param mech - an unwrap mechanism for the operation.
     * @param hUnwrappingKey - a key to use in an unwrap operation
     * @param pbWrappedKey - a key to be unwrapped
     *
  	 * @return a new key object
  	 * 
     * @throws MagicCryptoException 
     *
     * @see MC_WrapKey
     * 
     */
	public long MC_UnwrapKey(long nSession, int mech, long hUnwrappingKey, byte[] pbWrappedKey) throws MagicCryptoException
	{
       // Only these two mechanism values reach the native unwrap. Any other value throws
       // "Unsupported Algorithm" before the session is used. MC_WrapKey checks the same two
       // values, so a change to the accepted set belongs in both methods.
       if( mech == Algorithm.MC_ALG_SHA1WithSEED ||
    		   mech == Algorithm.MC_ALG_SHA256WithARIA128 ) {
    	       // param and paramLen come from the last MC_SetAlgoParam call on this instance,
    	       // whichever session it was meant for. Before any such call they are null and 0.
    	       return _MC_UnwrapKey(nSession, mech, hUnwrappingKey, pbWrappedKey, pbWrappedKey.length, param, paramLen);	        }      
    	   else {
    	       throw new MagicCryptoException("Unsupported Algorithm");
    	   }
	} 
	
    /** 
     * Verifies a signature on data in a single-part.
     * 
     * @param nSession - a connection between a client and a token.
     * @param plainText - a signed data
     * @param pbSignature - a signature to verify
     * 
     * @throws MagicCryptoException 
     *
     * @see MC_VerifyInit
     * @see MC_VerifyUpdate
     * @see MC_VerifyFinal
     * 
     */
	public void MC_Verify(long nSession, byte[] plainText, byte[] pbSignature) throws MagicCryptoException
	{
		// Both arrays must be non-null, since each length is read before the native call. A
		// verification failure can surface only through the native call, because this method
		// returns nothing.
		_MC_Verify(nSession, plainText, plainText.length, pbSignature, pbSignature.length);
	}
	
    /** 
     * Completes a multiple-part verify signature operation.
     * 
     * @param nSession - a connection between a client and a token.
     * @param pbSignature - a signature to verify
     * 
     * @throws MagicCryptoException 
     *
     * @see MC_VerifyInit
     * @see MC_VerifyUpdate
     * 
     */
	public void MC_VerifyFinal(long nSession, byte[] pbSignature) throws MagicCryptoException
	{
		// A null pbSignature throws NullPointerException before the native call.
		_MC_VerifyFinal(nSession, pbSignature, pbSignature.length);
	}
	
    /** 
     * Initializes a multiple-part verify signature operation.
     * 
     * @param nSession - a connection between a client and a token.
     * @param mech - a verify mechanism to be used for the operation.
     * @param certInfo - information needed for the verify operation.
     * @param nKeyValue - a verify key to use.
     * 
     * @throws MagicCryptoException 
     *
     * @see MC_VerifyUpdate
     * @see MC_VerifyFinal
     * 
     */
	public void MC_VerifyInit(long nSession, int mech, byte[] certInfo, long nKeyValue) throws MagicCryptoException
	{
		// A null certInfo is allowed and is sent with length 0.
		_MC_VerifyInit(nSession, mech, certInfo, (certInfo==null)?0:certInfo.length, nKeyValue);
	}
	
    /** 
     * Continues a multiple-part verify signature operation.
     * 
     * @param nSession - a connection between a client and a token.
     * @param pbData - a signed data
     * 
     * @throws MagicCryptoException 
     *
     * @see MC_VerifyInit
     * @see MC_VerifyFinal
     * 
     */
	public void MC_VerifyUpdate(long nSession, byte[] pbData) throws MagicCryptoException
	{
		_MC_VerifyUpdate(nSession, pbData, pbData.length);
	}

    /** 
     * Derives a secret key 
     * 
     * @param nSession - a connection between a client and a token.
     * @param mech - a key derivation mechanism
     * @param hBaseKey - an input key for derivation
     * @param pbContextData - additional data applied to the key derivation operation
     *
  	 * @return a new derived key
  	 * 
     * @throws MagicCryptoException 
     * 
     */
	public byte[] MC_DeriveKey(long nSession, int mech, long hBaseKey, byte[] pbContextData) throws MagicCryptoException
	{
		// Unlike the optional buffers of MC_SignInit and MC_VerifyInit, null context data is not
		// accepted here: .length throws NullPointerException. An empty array is passed with length
		// 0.
		return _MC_DeriveKey(nSession, mech,  hBaseKey, pbContextData, pbContextData.length);
	}
	
    /** 
     * Wraps (encrypts) a key.
     * Only two mechanisms are accepted; others are rejected as unsupported.
     * 
     * @param nSession - a connection between a client and a token.
     * @param mech - a wrapping mechanism
     * @param hKey - a key to be wrapped
     * @param hWrappingKey - a wrapping key
     *
  	 * @return the wrapped key
  	 * 
     * @throws MagicCryptoException 
     *
     * @see MC_UnwrapKey
     * 
     */
	public byte[] MC_WrapKey(long nSession, int mech, long hKey, long hWrappingKey) throws MagicCryptoException
	{
		// These are the same two mechanisms MC_UnwrapKey accepts. Keep the two lists in step, or a
		// key wrapped here may be refused by the unwrap path.
		if( mech == Algorithm.MC_ALG_SHA1WithSEED ||
    		   mech == Algorithm.MC_ALG_SHA256WithARIA128 ) {
    	    // This is the same algorithm parameter that MC_UnwrapKey sends. A wrap and a later
    	    // unwrap therefore see the same value unless MC_SetAlgoParam is called between them.
    	    return _MC_WrapKey(nSession, mech, hKey, hWrappingKey, param, paramLen);
    	 }      
    	 else {
    	    throw new MagicCryptoException("Unsupported Algorithm");
    	 }
	}
	
    /** 
     * Initializes a multiple-part decryption operation without an initial vector.
     * 
     * @param nSession - a connection between a client and a token.
     * @param mech - an encryption mechanism
     * @param hKey - a decryption key
     * 
     * @throws MagicCryptoException 
     *
     * @see MC_DecryptUpdate
     * @see MC_DecryptFinal
     * 
     */
	public void MC_DecryptInit(long nSession, int mech, long hKey) throws MagicCryptoException
	{
		// No IV is sent, as null with length 0, but the encMode set by MC_SetOption still applies.
		_MC_DecryptInit(nSession, mech, encMode, hKey, null, 0);		
	}
	
	/** 
     * Initializes a multiple-part encryption operation without an initial vector.
     * 
     * @param nSession - a connection between a client and a token.
     * @param mech - an encryption mechanism
     * @param hKey - an encryption key
     * 
     * @throws MagicCryptoException 
     *
     * @see MC_EncryptUpdate
     * @see MC_EncryptFinal
     * 
     */
	public void MC_EncryptInit(long nSession, int mech, long hKey) throws MagicCryptoException
	{
		// No IV is sent, as null with length 0. The encryption mode still comes from the last
		// MC_SetOption on this instance.
		_MC_EncryptInit(nSession, mech, encMode, hKey, null, 0);
	}
	
    /** 
     * Initializes a multiple-part encryption operation.
     * 
     * @param nSession - a connection between a client and a token.
     * @param mech - an encryption mechanism
     * @param nKeyValue - an encryption key
     * @param iv - an initial vector, or null to initialize without one
     * 
     * @throws MagicCryptoException 
     * 
     * @see MC_EncryptUpdate
     * @see MC_EncryptFinal
     * 
     */
	public void MC_EncryptInit(long nSession, int mech, long nKeyValue, byte[] iv) throws MagicCryptoException
	{	
		// A null iv delegates to the overload without an IV. Both paths send the current encMode.
		if(iv != null)
			_MC_EncryptInit(nSession, mech, encMode, nKeyValue, iv, iv.length);
		else
			MC_EncryptInit(nSession, mech, nKeyValue);
	}
	
    /** 
     * Encrypts plaintext data in a single-part.
     * 
     * @param nSession - a connection between a client and a token.
     * @param plainText - data to be encrypted
     *
  	 * @return encrypted data
  	 * 
     * @throws MagicCryptoException 
     *
     * @see MC_Decrypt
     */
	public byte[] MC_Encrypt(long nSession, byte[] plainText) throws MagicCryptoException
	{
		return _MC_Encrypt(nSession, plainText, plainText.length);
	}
	
    /** 
     * Continues a multiple-part encryption operation
     * 
     * @param nSession - a connection between a client and a token.
     * @param pbPlainTextPart - a part of data to be encrypted
     * 
     * @throws MagicCryptoException 
     *
     * @see MC_EncryptInit
     * @see MC_EncryptFinal
     */
	public byte[] MC_EncryptUpdate(long nSession, byte[] pbPlainTextPart) throws MagicCryptoException
	{
		// The whole array is passed as one part, so a sub-range must be copied out first. A null
		// part throws NullPointerException before the native call.
		return _MC_EncryptUpdate(nSession, pbPlainTextPart, pbPlainTextPart.length);
	}
	
    /** 
     * Completes a multiple-part encryption operation
     * 
     * @param nSession - a connection between a client and a token.
     *
  	 * @return encrypted data
  	 * 
     * @throws MagicCryptoException 
     *
     * @see MC_EncryptInit
     * @see MC_EncryptUpdate
     */
	public byte[] MC_EncryptFinal(long nSession) throws MagicCryptoException
	{
		return _MC_EncryptFinal(nSession);	
	}
	
    /** 
     * Calculates a message digest in a single part.
     * 
     * @param nSession - a connection between a client and a token.
     * @param plainText - data to be message digested
     *
  	 * @return the message digest
  	 * 
     * @throws MagicCryptoException 
     *
     * @see MC_DigestFinal
     */
	public byte[] MC_Digest(long nSession, byte[] plainText) throws MagicCryptoException
	{
       return _MC_Digest(nSession, plainText, plainText.length);
	}
	
    /** 
     * Initializes a message-digesting operation.
     * 
     * @param nSession - a connection between a client and a token.
     * @param mech - a message digest mechanism.
     * 
     * @throws MagicCryptoException 
     *
     * @see MC_DigestUpdate
     * @see MC_DigestFinal
     */
	public void MC_DigestInit(long nSession, int mech) throws MagicCryptoException
	{
		_MC_DigestInit(nSession, mech);
	}
	
    /** 
     * Continues a message-digesting operation.
     * 
     * @param nSession - a connection between a client and a token.
     * @param pbData - data to be message digested
     *
     * @throws MagicCryptoException 
     *
     * @see MC_DigestInit
     * @see MC_DigestFinal
     */
	public void MC_DigestUpdate(long nSession, byte[] pbData) throws MagicCryptoException
	{
		_MC_DigestUpdate(nSession, pbData, pbData.length);
	}
	
    /** 
     * Completes a message-digesting operation.
     * 
     * @param nSession - a connection between a client and a token.
     *
  	 * @return the message digest
  	 * 
     * @throws MagicCryptoException 
     *
     * @see MC_DigestInit
     * @see MC_DigestUpdate
     */
	public byte[] MC_DigestFinal(long nSession) throws MagicCryptoException
	{
		return _MC_DigestFinal(nSession);
	}
	
    /** 
     * Verifies a MAC operation in a single-part.
     * 
     * @param nSession - a connection between a client and a token.
     * @param plainText - data to be verified
     * @param MACvalue - a MAC value to verify
     *
     * @throws MagicCryptoException 
     *
     * @see MC_VerifyMacInit
     * @see MC_VerifyMacUpdate
     * @see MC_VerifyMacFinal
     */
	public void MC_VerifyMac(long nSession, byte[] plainText, byte[] MACvalue) throws MagicCryptoException
	{
		// Both arrays must be non-null. Like MC_Verify, this method returns nothing, so any
		// mismatch can surface only as a thrown exception.
		_MC_VerifyMac(nSession, plainText, plainText.length, MACvalue, MACvalue.length);
	}
	
    /** 
     * Continues a multiple-part message-authentication operation.
     * 
     * @param nSession - a connection between a client and a token.
     * @param pbDataPart - data to be verified
     *
     * @throws MagicCryptoException 
     *
     * @see MC_VerifyMac
     * @see MC_VerifyMacFinal
     */
	public void MC_VerifyMacUpdate(long nSession, byte[] pbDataPart) throws MagicCryptoException
	{
		_MC_VerifyMacUpdate(nSession, pbDataPart, pbDataPart.length);
	}
	
    /** 
     * Initializes a multiple-part message-authentication operation.
     * 
     * @param nSession - a connection between a client and a token.
     * @param mech - a message authentication mechanism.
     * @param hKey - a message authentication key.
     *
     * @throws MagicCryptoException 
     *
     * @see MC_VerifyMac
     * @see MC_VerifyMacUpdate
     */
	public void MC_VerifyMacInit(long nSession, int mech, long hKey) throws MagicCryptoException
	{
		_MC_VerifyMacInit(nSession, mech, hKey);
	}
	
    /** 
     * Completes a multiple-part message-authentication operation.
     * 
     * @param nSession - a connection between a client and a token.
     * @param pbMACvalue - a MAC value to verify.
     *
     * @throws MagicCryptoException 
     *
     * @see MC_VerifyMac
     * @see MC_VerifyMacUpdate
     */
	public void MC_VerifyMacFinal(long nSession, byte[] pbMACvalue) throws MagicCryptoException
	{
		// A null pbMACvalue throws NullPointerException before the native call.
		_MC_VerifyMacFinal(nSession, pbMACvalue, pbMACvalue.length);
	}

    /** 
     * Releases all MagicCrypto resources.
     * 
     * @throws MagicCryptoException 
     *
     * @see MC_Initialize
     */
	public void MC_Finalize() throws MagicCryptoException
	{
		// Only a positive result throws. The native call is static and takes no session, so
		// calling this on any instance reaches the same native state.
		if(_MC_Finalize() > 0) throw new MagicCryptoException(errBuff);
	}
	
    /** 
     * Destroys a token or key information.
     * 
     * @param nSession - a connection between a client and a token.
     * @param hObject - a token or key information stored on the token or key information
     *
     * @see MC_CreateObject
     */
	public void MC_DestroyObject(long nSession, long hObject) throws MagicCryptoException
	{
		_MC_DestroyObject(nSession, hObject);
	}
}
