/*
 * Manages Android KeyStore keys for an authenticator in two styles. The RSA path makes a 2048-bit
 * pair in software, stores the private half under an alias with a fixed certificate chain, and
 * wraps or unwraps key data with RSA PKCS#1 v1.5. The AES path creates a 256-bit CBC key inside
 * the keystore. encryptRawKey_M saves its random IV in SharedPreferences and
 * decryptEncryptedKeyData_M reads it back, so both need the same alias name, in that order. Static
 * helpers delete aliases by substring and keep registration flags as package-named keys.
 */
package com.ellazo.android.kfido.authenticator.crypto;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;
import com.ellazo.android.kfido.asm.util.AsmLogger;
import com.sg.welleza.api.util.Hex;

import java.io.ByteArrayInputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Enumeration;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class AndroidKeyStore {

	/**
	 * Reassigned by encryptRawKey_M and loadIv on every call, so they only hold the preferences
	 * file of the last alias name used. Calls on one instance from several threads share these
	 * fields.
	 */
	private SharedPreferences prefs = null;
	private SharedPreferences.Editor prefsEditor = null;
	/**
	 * Used only by the instance AES methods to reach SharedPreferences; the static methods never
	 * touch it.
	 */
	private Context context = null;

	public AndroidKeyStore(Context context) {
		this.context = context;
	}

	/**
	 * Generation runs in software with a SHA1PRNG source, not inside the keystore. Any failure is
	 * printed and turned into null, which setHWAuthKeyPair checks for.
	 */
	private static KeyPair generateRsaKeyPair() {
		try {
			KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");
			keyGen.initialize(2048, SecureRandom.getInstance("SHA1PRNG"));

			return keyGen.generateKeyPair();
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	//////////////// 삭제 /////////////////////
	public static void delHashPin(){

		// Deletes every alias containing "kica_kfido_hash_pin_". A failed delete is recorded, the
		// loop goes on, and the failure is thrown unchecked once the loop ends.
		AuthException failure = null;
		try{
			KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
			ks.load(null);
			Enumeration<String> aliases = ks.aliases();

			String aliasName = null;

			while (aliases.hasMoreElements()) {
				aliasName = (String) aliases.nextElement();
				// contains matches the text anywhere in the alias, so an alias such as
				// x_kica_kfido_hash_pin_1 is removed too.
				if(aliasName.contains("kica_kfido_hash_pin_")){
					try{
						ks.deleteEntry(aliasName);
					}catch(Exception e){
						e.printStackTrace();
						// When several deletes fail, only the last failure is kept and thrown.
						failure = new AuthException("Android KeyStore에서 delete pin iv failed");
					}
				}
			}
		}catch(Exception e){
			// If the keystore cannot be opened or listed, the error is only printed and the method
			// returns normally. Only per-entry delete failures reach the throw below.
			e.printStackTrace();
		}
		if(failure != null){
			throw new IllegalStateException(failure.getMessage(), failure);
		}
	}

	public static void delUUID(){
		// Same pattern for aliases containing "kica_kfido_pin_iv_"; a failed delete is recorded,
		// the loop goes on, and the failure is thrown unchecked once the loop ends.
		AuthException failure = null;
		try{
			KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
			ks.load(null);
			Enumeration<String> aliases = ks.aliases();

			String aliasName = null;

			while (aliases.hasMoreElements()) {
				aliasName = (String) aliases.nextElement();

				Log.e("test1111", "### alias name ::: "+aliasName);


				if(aliasName.contains("kica_kfido_pin_iv_")){
					try{
						ks.deleteEntry(aliasName);
					}catch(Exception e){
						e.printStackTrace();
						failure = new AuthException("Android KeyStore에서 delete pin iv failed");
					}
				}
			}
		}catch(Exception e){
			// As in delHashPin, an error opening or listing the keystore is printed and swallowed
			// rather than thrown.
			e.printStackTrace();
		}
		if(failure != null){
			throw new IllegalStateException(failure.getMessage(), failure);
		}
	}

	public static void deleteHWAuthKeyPair(String alias) throws AuthException
    {
        try {
            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);
            // Any exception from opening the keystore or deleting the entry becomes AuthException;
            // the original is only printed.
            ks.deleteEntry(alias);
        }catch(Exception ex) {
            ex.printStackTrace();
            throw new AuthException("Android KeyStore에서 AuthKeyPair를 삭제하는데 실패함");
        }
    }

    // RSA public key를 이용해서 전달 받은 Key Data 암호화
    public static byte[] encryptRawKey(RSAPublicKey publicKey, byte[] rawKey) throws AuthException {
		byte[] encryptedKey = null;

		try {
			// PKCS#1 v1.5 with a 2048-bit key gives a 256-byte result and accepts at most 245
			// bytes of input (256 minus 11 bytes of padding). A longer rawKey fails in doFinal and
			// surfaces as AuthException.
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);

			encryptedKey = cipher.doFinal(rawKey);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			throw new AuthException("전달된 Key Data를 암호화하는데 실패함");
		}

		return encryptedKey;
	}

	public static KeyStore.PrivateKeyEntry getHWAuthKeyPair(String alias) throws AuthException {
		KeyStore.PrivateKeyEntry privateKeyEntry = null;

		try {
			KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
			ks.load(null);

			// getEntry returns null for an absent alias, so callers get null rather than an
			// exception. An entry that is not a private key fails the cast and becomes
			// AuthException.
			privateKeyEntry = (KeyStore.PrivateKeyEntry)ks.getEntry(alias, null);
		}catch(Exception ex) {
			ex.printStackTrace();
			throw new AuthException("Android KeyStore에서 AuthPrivateKey를 조회하는데 실패함");
		}

		return privateKeyEntry;
	}

    // RSA private key를 이용해서 전달 받은 Encrypted Key Data 복호화
    public static byte[] decryptEncryptedKeyData(KeyStore.PrivateKeyEntry privateKeyEntry, byte[] encryptedKeyData) throws AuthException {
        byte[] decryptedKeyData = null;

        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // A null entry from getHWAuthKeyPair fails here and is reported as AuthException, like
            // any other decryption failure.
            cipher.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());

            decryptedKeyData = cipher.doFinal(encryptedKeyData);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            throw new AuthException("전달된 Key Data를 복호화하는데 실패함");
        }

        return decryptedKeyData;
    }

	// RSA 2048 key를 생성하여 Android KeyStore에 저장
    public static RSAPublicKey setHWAuthKeyPair(String alias) throws AuthException {
        KeyPair keyPair = generateRsaKeyPair();
		if(keyPair == null) {
			throw new AuthException("AuthKeyPair 생성에 실패하였음");
		}

        RSAPublicKey publicKey = (RSAPublicKey)keyPair.getPublic();

		// private key 저장에 필요한 인증서 체인으로 고정된 인증서를 사용함
        try {
            // The chain is fixed while the pair is new on every call, so the certificate's public
            // key is not from this pair. Callers must keep the returned RSAPublicKey.
            String certificateBase64 = "MIIDkjCCAnqgAwIBAgIBGTANBgkqhkiG9w0BAQsFADA7MQswCQYDVQQGEwJLUjEWMBQGA1UEChMNRHJlYW1zZWN1cml0eTEUMBIGA1UEAwwLRklET19ST09UQ0EwHhcNMTYwMzI4MDAwMDAwWhcNMzYwMzI3MjM1OTU5WjA5MQswCQYDVQQGEwJLUjEWMBQGA1UEChMNRHJlYW1zZWN1cml0eTESMBAGA1UEAwwJMDAyMCNBMTAxMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAmMTrt/qaxQSYUvH84o4tkJmFVOAY0U5PemKGJiz2Ky5QLq6isNd3bkXRGiwYCYhLR60im8b9s05vfsi9wKpl8kV7hrP2UHuMQE+FcA7Onc4Z5gI9lTxe2l3nkX0I2t5lG4nlzzhSu4FqnhRJ9rxNoMlrfxc/bj7dq5Pk6m2bkdM71fqN8VcrAuCc+L0IC0TYPLpyp5g1M00Ohh9EPL87h0kP1mBxgtOP0JD+EGfoOO56bpIOt4uG/LSImyfyi9fhJGc4AOyYoixtTORicaY/Mw7PBpqxqOgDnaErhjqgPP/7DsiJQu/4jSCYSWi6vN2OesKPTknPS3qik3EOn3g1pwIDAQABo4GiMIGfMAkGA1UdEwQCMAAwHQYDVR0OBBYEFAVJqm77Hptj+5CnAJBgiSCwm7fXMGMGA1UdIwRcMFqAFAkGLs99B+eiW+8DQTJ63olFjtszoT+kPTA7MQswCQYDVQQGEwJLUjEWMBQGA1UEChMNRHJlYW1zZWN1cml0eTEUMBIGA1UEAwwLRklET19ST09UQ0GCAQEwDgYDVR0PAQH/BAQDAgbAMA0GCSqGSIb3DQEBCwUAA4IBAQAx3I6T5BJVTTofzLHcNUURRv8hescV9M6XgGqIpmEHpWhCAWs0b9mFNY4UPbEynK0mqJFs8ACA9mzUFEzJ2ZBGwtaoSP/dSwpAB8hn5E2CSvQQCXrHjQprlh/Qajqf34sD6+ffAzeqvmJ8LZ2rzvIyMmTt5vGqzLvX/5UlM2gpNUzuWQiExoZ6rcfn8okVbqY9qzov47UNcSJsVLQoSpovl1zlUUHW783XnFZD9lCj37vWkL3hyEqXOb1+j1A9nPF3uFARv9M006MNBoHtQ0ARrDtSbKlxZo2jIEuSp2++RhGkOUDf8vheG1kxKvsdydA0mADywgZO+kDSthNQ9k/p";
            byte[] encodedCertificate = Base64.decode(certificateBase64.getBytes(),0);
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate encodedCert = (X509Certificate)cf.generateCertificate(new ByteArrayInputStream(encodedCertificate));

            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);

            // A null password is passed, and setKeyEntry overrides any entry that already exists
            // under the alias.
            ks.setKeyEntry(alias, keyPair.getPrivate(), null, new Certificate[]{encodedCert});
        }catch(Exception ex) {
            ex.printStackTrace();
            throw new AuthException("Android KeyStore에 AuthKeyPair를 저장하는데 실패함");
        }

        return publicKey;
	}

	//android M 지원 함수 start ////////
	public SecretKey getHWAuthKey_M(String alias) throws Exception{
		SecretKey encryptedKeyData = null;

		// Opening the keystore and the getEntry call sit outside the try, so their exceptions
		// reach the caller unchanged.
		KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
		ks.load(null);

		ks.getEntry(alias,null);

		try{
			// getKey returns null for an absent alias, so this method can return null. A key of
			// another type fails the cast and is rethrown as a plain Exception.
			encryptedKeyData = (SecretKey)ks.getKey(alias,null );
		}catch(Exception ex){
			ex.printStackTrace();
			throw new Exception("Android KeyStore에서 AuthPrivateKey를 조회하는데 실패함");
		}

		return encryptedKeyData;
	}

	@TargetApi(23)
	public SecretKey setHWAuthKeyPair_M(String alias) throws Exception {
		KeyGenerator keygen = null;

		//삭제 here
		if(isSearchHWAuthKey(alias)) {
			deleteHWAuthKeyPair(alias);
		}


		keygen = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES,
				"AndroidKeyStore");

		// The key allows only CBC with PKCS7 padding, matching the AES/CBC/PKCS7Padding cipher in
		// the two _M cipher methods. No IV is bound to the key, so encryption draws a random one.
		keygen.init(new KeyGenParameterSpec.Builder(alias,
				KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
				.setKeySize(256)
				.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
				.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
				.build());
		return keygen.generateKey();
	}

	//인증시지원 메소드 start ////////
	public byte[] decryptEncryptedKeyData_M(SecretKey wrapKey, byte[] enSData ,String aliasName) throws Exception {
		byte[] decryptedKeyData = null;
		Cipher cipher = null;

		try {
			AsmLogger.log("AndroidKeyStore", "=====================Dec IV값==========================");
			AsmLogger.log("AndroidKeyStore", "=====IV : "+Hex.encode(loadIv(aliasName).clone()));
			AsmLogger.log("AndroidKeyStore", "=====Enc Data : "+Hex.encode(enSData.clone()));
			AsmLogger.log("AndroidKeyStore", "=====Cipher Init Start");
			cipher  = Cipher.getInstance("AES/CBC/PKCS7Padding");
			AsmLogger.log("AndroidKeyStore", "=====Cipher Init End");
			AsmLogger.log("AndroidKeyStore", "=====Cipher IV Start");
			// The IV comes from the preferences written by the last encryptRawKey_M call for this
			// alias name. Each encryption overwrites it, so only the newest ciphertext for that
			// name decrypts correctly.
			IvParameterSpec iv = new IvParameterSpec(loadIv(aliasName));
			AsmLogger.log("AndroidKeyStore", "=====Cipher IV End");
			AsmLogger.log("AndroidKeyStore", "=====Cipher Decrypt init Start");
			cipher.init(Cipher.DECRYPT_MODE,wrapKey,iv);
			AsmLogger.log("AndroidKeyStore", "=====Cipher Decrypt init End");

			AsmLogger.log("AndroidKeyStore", "=====Cipher Decrypt doFinal Start");
			// enSData must be a whole number of 16-byte blocks or doFinal throws. Every failure is
			// rethrown as a plain Exception carrying only a message.
			decryptedKeyData = cipher.doFinal(enSData);
			AsmLogger.log("AndroidKeyStore", "=====Cipher Decrypt doFinal End");
		}catch(Exception e){
			e.printStackTrace();
			throw new Exception("전달된 Key Data를 복호화하는데 실패함");
		}

		return decryptedKeyData;
	}

	public byte[] encryptRawKey_M(SecretKey wrapKey, byte[] skey ,String aliasName) throws Exception {
		byte[] encryptedKey = null;
		byte[] iv = null;
		Cipher cipher = null;

		AsmLogger.log("AndroidKeyStore", "=====================실제 암호화 데이터==========================");
		AsmLogger.log("AndroidKeyStore", "=====real WrapKey length : "+skey.length);

		AsmLogger.log("AndroidKeyStore", "=====================암호화 Enc Cipher Start==========================");
		cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
		AsmLogger.log("AndroidKeyStore", "=====================암호화 Enc Cipher End==========================");

		AsmLogger.log("AndroidKeyStore", "=====================암호화 Enc init Start==========================");
		// Initialising without an IV lets the cipher draw a fresh random one, which is why it is
		// read back with getIV and stored below.
		cipher.init(Cipher.ENCRYPT_MODE,wrapKey);
		AsmLogger.log("AndroidKeyStore", "=====================암호화 Enc init End==========================");

		AsmLogger.log("AndroidKeyStore", "=====================암호화 Enc dofinal Start==========================");
		// PKCS7 always adds padding: a 32-byte skey becomes 48 bytes, and a 20-byte one becomes 32
		// bytes.
		encryptedKey = cipher.doFinal(skey);
		AsmLogger.log("AndroidKeyStore", "=====================암호화 Enc dofinal End==========================");


		iv = cipher.getIV();
		// The IV is stored Base64URL-encoded in a preferences file named after aliasName, under
		// the key aliasName plus _IV. commit writes it synchronously, so a decrypt that follows
		// sees it.
		prefs = context.getSharedPreferences(aliasName, Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		prefsEditor.putString(aliasName+"_IV", Base64URLHelper.encodeToString(iv));
		prefsEditor.commit();

		AsmLogger.log("AndroidKeyStore", "=====================암호화 IV값==========================");
		AsmLogger.log("AndroidKeyStore", "=====Enc IV : "+Hex.encode(iv.clone()));
		AsmLogger.log("AndroidKeyStore", "=====================실제 암호화 IV값==========================");
		AsmLogger.log("AndroidKeyStore", "=====real IV : "+Hex.encode(iv.clone()));

		AsmLogger.log("AndroidKeyStore", "=====real EncWrapKey : "+Hex.encode(encryptedKey.clone()));

		return encryptedKey;
	}
	//인증시지원 메소드 end ////////
	//android M 지원 함수 end////////


	public static boolean isSearchHWAuthKey(String alias) throws AuthException
	{
		try {
			KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
			ks.load(null);

			// Any failure to open the keystore is printed and reported as false, so callers cannot
			// tell a missing alias from an error.
			return ks.containsAlias(alias);
		}catch(Exception ex) {
			ex.printStackTrace();
		}

		return false;
	}

	private byte[] loadIv(String aliasName){
		byte[] ivClone = null;


		// getString yields null when encryptRawKey_M never stored an IV for this aliasName.
		prefs = context.getSharedPreferences(aliasName, Context.MODE_PRIVATE);


		ivClone = Base64URLHelper.decode(prefs.getString(aliasName + "_IV", null));

		AsmLogger.log("AndroidKeyStore", "=====================복호화 IV값==========================");
		AsmLogger.log("AndroidKeyStore", "=====Dec IV : "+Hex.encode(ivClone.clone()));

		return ivClone;
	}


	public static boolean isAndroid6(){

		return true;
	}

	@TargetApi(18)
	public static boolean isHWSupported()
	{
		// Both checks must pass: the platform supports RSA, and RSA keys are bound to secure
		// hardware.
		if(android.security.KeyChain.isKeyAlgorithmSupported("RSA") &&
				android.security.KeyChain.isBoundKeyAlgorithm("RSA")) {
			return true;
		}

		return false;
	}

	@TargetApi(23)
	public static SecretKey setRegiStatus(Context con, String regiState) throws Exception{

		// Any earlier key for this state is deleted first so a fresh one replaces it. The key's
		// presence is the registration flag that isRegiCheck tests.
		if(isRegiCheck(con, regiState)){
			delRegiStatus(con, regiState);
		}

		KeyGenerator keygen = null;

		keygen = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES,
				"AndroidKeyStore");

		// The alias is the package name, an underscore and the state: package com.example.app with
		// state REG gives com.example.app_REG. delRegiStatus and isRegiCheck build the alias the
		// same way.
		keygen.init(new KeyGenParameterSpec.Builder(con.getPackageName()+"_"+regiState  ,
				KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
				.setKeySize(256)
				.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
				.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
				.build());

		return keygen.generateKey();
	}


	/**
	 * 등록 상태 키 삭제
	 * @param  aliasName
	 * @throws AuthException
	 */
	public static void delRegiStatus(Context con,String aliasName) throws AuthException{

		try{
			KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
			ks.load(null);
			// aliasName is the same state string passed to setRegiStatus; the package prefix is
			// added here, so callers must not add it themselves.
			ks.deleteEntry(con.getPackageName()+"_"+aliasName);
		}catch(Exception ex){
			ex.printStackTrace();
			throw new AuthException("Android KeyStore에서 delete regStatus failed");
		}
	}

	/**
	 * 등록 상태 키 검색
	 * @param  keyAlias
	 * @return
	 */
	public static boolean isRegiCheck(Context con,String keyAlias){
		try{

			KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
			ks.load(null);
			// Returns false both when no key exists for this state and when the keystore cannot be
			// opened.
			return ks.containsAlias(con.getPackageName() + "_" + keyAlias);
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

}
