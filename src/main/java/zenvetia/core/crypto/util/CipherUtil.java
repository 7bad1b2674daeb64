/*
 * Wraps a javax.crypto Cipher for one-shot symmetric encryption and decryption through the
 * provider registered in the static block, and reports failures through errorMsg, errorCode and
 * stackTraceMsg instead of thrown exceptions. Calls go in order. encryptInit or decryptInit
 * creates the Cipher and turns the raw key bytes into a provider SecretKey. encryptUpdate or
 * decryptUpdate then initializes the cipher and transforms the whole input. encryptFinal or
 * decryptFinal releases the key and IV. All of this state lives in instance fields shared by these
 * steps.
 */
package zenvetia.core.crypto.util;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;
import java.util.StringTokenizer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.SecretKeySpec;

import zenvetia.core.javax.crypto.SecretKey;
import zenvetia.core.javax.crypto.spec.IvParameterSpec;
import zenvetia.core.provider.ZenveTia;

public class CipherUtil{
	// security provider loading...
	static{
		// Runs once at class load, before any instance asks for the "ZenveTia_advance" provider.
		ZenveTia.addProvider();
	}

	private static boolean initialized = true;

	/**
	 * These hold the last failure only; successful calls never reset them, so read them after a
	 * false or null return.
	 */
	protected String stackTraceMsg;
	protected String errorMsg;
	protected SecretKey secretKey;
	protected Cipher cipher;
	/**
	 * Set by the init methods and cleared by doFinal; when null, the cipher is initialized without
	 * an IV.
	 */
	protected IvParameterSpec iv = null;
	protected String errorCode = "Error";

	protected String transformation;
	/**
	 * First slash-separated token of the constructor argument, used to name the key spec and the
	 * key factory.
	 */
	protected String algorithm;

	protected DebugUtil traceFormatter;
		
	public CipherUtil(String tf){
		// Plain "ARIA" becomes "ARIA/CBC/PKCS5"; any other argument is used unchanged. For
		// "AES/CBC/PKCS5Padding" algorithm becomes "AES"; an empty string makes nextToken throw
		// NoSuchElementException.
		if(tf.equals("ARIA"))
			this.transformation = "ARIA/CBC/PKCS5";
		else
			this.transformation = tf;
		StringTokenizer st =
			new StringTokenizer(tf, "/");
		this.algorithm = st.nextToken(); 

		traceFormatter = new DebugUtil();

	}

	public void decryptFinal(){
		doFinal();
	}

	/**
	 * Returns true once cipher and secretKey are set, or false with errorMsg and errorCode on a
	 * lookup failure.
	 */
	public boolean decryptInit(byte []secret_key, byte []iv){
		this.iv = new IvParameterSpec(iv);

		// Only the exact transformation "RSA" is refused, with code Error_0092.
		if(transformation.equals("RSA")){
			errorMsg = "공개키 알고리즘에는 적용할 수 없는 초기화 메소드입니다.";
			errorCode = "Error_0092";

			return false;
		}

		try{ 
			cipher = Cipher.getInstance(transformation, "ZenveTia_advance"); 
		}catch(NoSuchAlgorithmException noSuchAlgorithmEx){
			errorMsg = "지정한 알고리즘을 지원하지 않습니다.";
			errorCode = "Error_0086";
			stackTraceMsg = DebugUtil.stackTraceToString(noSuchAlgorithmEx);

			return false;	
		}catch(NoSuchProviderException noSuchProviderEx){
			errorMsg = "지정한 서비스 Provider를 찾을 수 없습니다.";
			errorCode = "Error_0087";
			stackTraceMsg = DebugUtil.stackTraceToString(noSuchProviderEx);

			return false;	
		}catch(NoSuchPaddingException noSuchPaddingEx){
			errorMsg = "지정한 Padding 형식을 지원하지 않습니다.";
			errorCode = "Error_0088";
			stackTraceMsg = DebugUtil.stackTraceToString(noSuchPaddingEx);

			return false;	
		}

		// The raw bytes are wrapped in a spec named after algorithm and converted by the same
		// provider's key factory. The cast needs the result to be the provider's SecretKey type,
		// whose doFinal later releases it.
		SecretKeySpec keySpec = new SecretKeySpec(secret_key, algorithm);
		try{
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(algorithm, "ZenveTia_advance");
			secretKey = (SecretKey) keyFactory.generateSecret(keySpec);
		}catch(NoSuchAlgorithmException noSuchAlgorithmEx){
			errorMsg = "지정한 알고리즘을 지원하지 않습니다.";
			errorCode = "Error_0086";
			stackTraceMsg = DebugUtil.stackTraceToString(noSuchAlgorithmEx);

			return false;	
		}catch(NoSuchProviderException noSuchProviderEx){
			errorMsg = "지정한 서비스 Provider를 찾을 수 없습니다.";
			errorCode = "Error_0087";
			stackTraceMsg = DebugUtil.stackTraceToString(noSuchProviderEx);

			return false;	
		}catch(InvalidKeySpecException invalidKeySpecEx){
			errorMsg = "지정한 알고리즘의 Key Spec을 지원하지 않습니다.";
			errorCode = "Error_0094";
			stackTraceMsg = DebugUtil.stackTraceToString(invalidKeySpecEx);

			return false;	
		}

		return true;
	}

	/**
	 * Re-initializes the cipher on every call, so each call is an independent one-shot decryption
	 * of the whole input from the stored IV. Any failure returns null with a code. If this runs
	 * before decryptInit, the null cipher lands in the generic branch as Error_00105.
	 */
	public byte [] decryptUpdate(byte []target){
		try{
			// For "RSA" no init happens here, so the cipher must already be initialized.
			if(!transformation.equals("RSA")){
				// mode 2: decrypt
				if(iv == null)
					cipher.init(2, secretKey);
				else
					cipher.init(2, secretKey, iv);
			}
			
			return cipher.doFinal(target);
		}catch(IllegalBlockSizeException illegalBlockSizeEx){
			errorMsg = "복호화를 위한 블럭 사이즈가 올바르지 않습니다.";
			errorCode = "Error_00102";
			stackTraceMsg = DebugUtil.stackTraceToString(illegalBlockSizeEx);
		}catch(BadPaddingException badPaddingEx){
			errorMsg = "개인키와 공개키가 일치하는지 확인해 주십시요.";
			errorCode = "Error_00103";
			stackTraceMsg = DebugUtil.stackTraceToString(badPaddingEx);
		}catch(InvalidKeyException invalidKeyEx){
			errorMsg = "복호화를 위한 키가 올바르지 않습니다.";
			errorCode = "Error_00100";
			stackTraceMsg = DebugUtil.stackTraceToString(invalidKeyEx);
		}catch(InvalidAlgorithmParameterException invalidAlgorithmParameterEx){
			errorMsg = "복호화를 위한 알고리즘이 올바르지 않습니다.";
			errorCode = "Error_00104";
			stackTraceMsg = DebugUtil.stackTraceToString(invalidAlgorithmParameterEx);
		}catch(ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsEx){
			errorMsg = "복호화를 위한 키가 올바르지 않습니다.";
			errorCode = "Error_00100";
			stackTraceMsg = DebugUtil.stackTraceToString(arrayIndexOutOfBoundsEx);
		}catch(Exception ex){
			errorMsg = ex.toString() + " : 데이터 복호화에 실패했습니다.";
			errorCode = "Error_00105";
			stackTraceMsg = DebugUtil.stackTraceToString(ex);
		}

		return null;
	}

	/**
	 * Releases key and IV through their own doFinal and drops the references. An init method must
	 * run again before the next update, since the update methods would otherwise initialize with a
	 * null key.
	 */
	public void doFinal(){
		if(secretKey != null)
			secretKey.doFinal();

		if(iv != null)
			iv.doFinal();

		this.secretKey = null;
		this.iv = null;
	}
	
	public void encryptFinal(){
		doFinal();
	}

	/**
	 * Follows the same result rule as decryptInit, with code Error_0092 for "RSA" before anything
	 * else is set.
	 */
	public boolean encryptInit(byte []secret_key, byte []iv){
		if(transformation.equals("RSA")){
			errorMsg = "공개키 알고리즘에는 적용할 수 없는 초기화 메소드입니다.";
			errorCode = "Error_0092";

			return false;
		}

		this.iv = new IvParameterSpec(iv);

		try{ 
			cipher = Cipher.getInstance(transformation, "ZenveTia_advance");
		}catch(NoSuchAlgorithmException noSuchAlgorithmEx){
			errorMsg = "지정한 알고리즘을 지원하지 않습니다.";
			errorCode = "Error_0086";
			stackTraceMsg = DebugUtil.stackTraceToString(noSuchAlgorithmEx);

			return false;	
		}catch(NoSuchProviderException noSuchProviderEx){
			errorMsg = "지정한 서비스 Provider를 찾을 수 없습니다.";
			errorCode = "Error_0087";
			stackTraceMsg = DebugUtil.stackTraceToString(noSuchProviderEx);

			return false;	
		}catch(NoSuchPaddingException noSuchPaddingEx){
			errorMsg = "지정한 Padding 형식을 지원하지 않습니다.";
			errorCode = "Error_0088";
			stackTraceMsg = DebugUtil.stackTraceToString(noSuchPaddingEx);

			return false;	
		}

		SecretKeySpec keySpec = new SecretKeySpec(secret_key, algorithm);
		try{
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(algorithm, "ZenveTia_advance");
			this.secretKey = (SecretKey) keyFactory.generateSecret(keySpec);
		}catch(NoSuchAlgorithmException noSuchAlgorithmEx){
			errorMsg = "지정한 알고리즘을 지원하지 않습니다.";
			errorCode = "Error_0086";
			stackTraceMsg = DebugUtil.stackTraceToString(noSuchAlgorithmEx);

			return false;	
		}catch(NoSuchProviderException noSuchProviderEx){
			errorMsg = "지정한 서비스 Provider를 찾을 수 없습니다.";
			errorCode = "Error_0087";
			stackTraceMsg = DebugUtil.stackTraceToString(noSuchProviderEx);

			return false;	
		}catch(InvalidKeySpecException invalidKeySpecEx){
			errorMsg = "지정한 알고리즘의 Key Spec을 지원하지 않습니다.";
			errorCode = "Error_0094";
			stackTraceMsg = DebugUtil.stackTraceToString(invalidKeySpecEx);

			return false;	
		}

		return true;
	}

	public byte [] encryptUpdate(byte []target){
		// A missing cipher is reported as Error_0095 without throwing.
		if(cipher == null){
			errorMsg = "암호화 모듈 초기화가 수행되지 않았습니다.";
			errorCode = "Error_0095";

			return null;
		}
		try{
			if(!transformation.equals("RSA")){
				// mode 1: encrypt
				if(iv == null)
					cipher.init(1, secretKey);
				else
					cipher.init(1, secretKey, iv);
			}
			// With the ARIA default of CBC and PKCS5 padding, 20 input bytes give 32 output bytes,
			// because the last 16-byte block is padded to full size.
			return cipher.doFinal(target);

		}catch(IllegalBlockSizeException illegalBlockSizeEx){
			errorMsg = "암호화를 위한 블럭 사이즈가 올바르지 않습니다.";
			errorCode = "Error_0096";
			stackTraceMsg = DebugUtil.stackTraceToString(illegalBlockSizeEx);

			return null;
		}catch(BadPaddingException badPaddingEx){
			errorMsg = "암호화를 위한 패딩이 올바르지 않습니다.";
			errorCode = "Error_0097";
			stackTraceMsg = DebugUtil.stackTraceToString(badPaddingEx);

			return null;
		}catch(InvalidKeyException invalidKeyEx){
			errorMsg = "암호화를 위한 키가 올바르지 않습니다.";
			errorCode = "Error_0090";
			stackTraceMsg = DebugUtil.stackTraceToString(invalidKeyEx);

			return null;
		}catch(InvalidAlgorithmParameterException invalidAlgorithmParameterEx){
			errorMsg = "암호화를 위한 알고리즘이 올바르지 않습니다.";
			errorCode = "Error_0098";
			stackTraceMsg = DebugUtil.stackTraceToString(invalidAlgorithmParameterEx);

			return null;
		}catch(ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsEx){
			errorMsg = "암호화를 위한 키가 올바르지 않습니다.";
			errorCode = "Error_0090";
			stackTraceMsg = DebugUtil.stackTraceToString(arrayIndexOutOfBoundsEx);

			return null;
		}catch(Exception ex){
			errorMsg = ex.toString() + " : 데이터 암호화에 실패 했습니다.";
			errorCode = "Error_0099";
			stackTraceMsg = DebugUtil.stackTraceToString(ex);

			return null;
		}
	}
	
	public String getErrorMsg(){return this.errorMsg;}

	public String getStackTraceMsg(){return this.stackTraceMsg;}
}
