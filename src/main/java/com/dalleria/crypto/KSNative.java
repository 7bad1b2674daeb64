package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWDefine;
import com.dalleria.ksw.RSKSWException;
import com.dalleria.ksw.RSKSWLog;

/**
 * @Class Name : KSNative.java
 * @Description : KSNative Class
 */
public final class KSNative {


	/* KSNative 라이브러리 이름(수정 금지) */
    /**
     * CRYPTO_NAME
     */
    public static final String CRYPTO_NAME = "KeySharpCryptoV1_4";


	/* KSWeb 라이브러리 이름(수정 금지) */
	/**
     * KSW_JNI_NAME
     */
    public static final String KSW_JNI_NAME = "RSKSW_Android_Core";

	private static final int LIMIT = 512;

	private final int version = 3;

	private final int smallBufferSize = 2048;
    /**
     * 3 * 2048 = 6144 bytes. It holds outputs that contain a whole key structure rather than a
     * single entry.
     */
    private final int largeBufferSize = 3 * smallBufferSize;

	static {
		/* 네이티브 라이브러리 로딩 */
		System.loadLibrary(CRYPTO_NAME);
		System.loadLibrary(KSW_JNI_NAME);
	}

	/**
	 * The constructor is private so that instances come only from getInstance.
	 */
	private KSNative()
	{
	}

	/**
	 *	getInstance method
	 */
	public static KSNative getInstance() {
		// The instance is created on the first call and returned again on every later call. The
		// private constructor makes this the only way to obtain one.
		if (instance == null) {
			instance = new KSNative();
		}
		return instance;
	}

	private static KSNative instance = null;

	/**
	 *	인증서의 서명 알고리즘(RSA)으로 Koscom 서명 알고리즘 값을 구합니다.
	 *	@param cert
	 */
	private int getRsaSignAlg(byte[] cert) {
		// Unlike getSignAlg, this ignores the public key algorithm and looks only at the signature
		// algorithm name. A KCDSA certificate therefore yields -8141 unless its signature name is
		// one of the two matched here.
		int signAlg = -8141;
		try {
			// Only RSKSWException is caught. Any other exception raised while parsing reaches the
			// caller.
			KSX509 x509 = new KSX509Util(cert);
			// The match is exact and case-sensitive, so only these two spellings are recognised.
			if (x509.signatureAlgorithm.equals("sha1RSA")) {
				signAlg = KSSign.SIGN_ALGID_SHA1RSA;
			} else if (x509.signatureAlgorithm.equals("sha256RSA")) {
				signAlg = KSSign.SIGN_ALGID_SHA256RSA;
			}
		} catch (RSKSWException e) { }
		return signAlg;
	}

	/**
	 *	인증서로부터 서명 알고리즘 값을 구합니다.
	 *	@param cert
	 */
	public int getSignAlg(byte[] cert) {
		// -8141 is returned when the certificate cannot be parsed, because the RSKSWException is
		// swallowed below. It is also returned when neither the KCDSA OID nor a known RSA name
		// matches. Callers pass it on to native code unchanged.
		int signAlg = -8141;
		try {
			KSX509 x509 = new KSX509Util(cert);
			byte[] publicKeyAlgorithm = x509.publicKeyOid;
			byte[] publickeyIDKCDSA = KSOid.publickeyIDKCDSA;
			// Only the first publickeyIDKCDSA.length bytes of publicKeyAlgorithm are compared, so
			// any algorithm field that starts with the KCDSA OID takes this branch. RSA signature
			// names are checked only when this comparison fails.
			if (KSDer.byteCompare(publicKeyAlgorithm, 0, publickeyIDKCDSA, 0, publickeyIDKCDSA.length) == 0) {
				// KCDSA 공개키 길이(256/257 바이트)에 따라 알고리즘 선택
				int len = KSDer.dINTEGER(x509.subjectPublicKey, 0).len;
				// KCDSA keys of 256 or 257 bytes map to 9 and every other length maps to 6. DER
				// puts a zero byte in front of an integer whose top bit is set, so a 256-byte
				// value can be encoded as 257 bytes. For example, len 257 gives 9 and len 129
				// gives 6.
				signAlg = len != 257 && len != 256 ? KSSign.SIGN_ALGID_SHA1KCDSA : KSSign.SIGN_ALGID_SHA256KCDSA;
			} else if (x509.signatureAlgorithm.equals("sha1RSA")) {
				signAlg = KSSign.SIGN_ALGID_SHA1RSA;
			} else if (x509.signatureAlgorithm.equals("sha256RSA")) {
				signAlg = KSSign.SIGN_ALGID_SHA256RSA;
			}
		} catch (RSKSWException e) { }
		return signAlg;
	}

	/**
	 *	initCmvp method
	 *	@param coreTemp
	 */
	public native int initCmvp(String coreTemp);

	/**
	 *	test method
	 */
	public native int test(byte out[], byte in[], int len, byte cert[], int certLen, byte pri[], int priLen, int saltLen, int ivLen, int snum);

	/* checkKeyPairRSA
	 * priKey와 priLen, pubKey와 pubLen
	 */
	public native int checkKeyPairRSA(byte pri[], int priLen, byte pub[], int pubLen);

	/**
	 *	getState method
	 */
	public native int getState();

	/**
	 *	changeState method
	 *	@param state
	 */
	public native int changeState(int state);

	/**
	 *	hash method
	 *	@param out
	 *	@param in
	 *	@param size
	 *	@param hashAlg
	 */
	public native int hash(byte out[], byte in[], int size, int hashAlg);

	/**
	 *	hash_init method
	 *	@param hashAlg
	 */
	public native int hash_init(int hashAlg);

	/**
	 *	hash_update method
	 *	@param in
	 *	@param size
	 */
	public native int hash_update(byte in[], int size);

	/**
	 *	hash_final method
	 *	@param out
	 */
	public native int hash_final(byte out[]);

	/**
	 *	hmac method
	 *	@param out
	 *	@param in
	 *	@param size
	 *	@param key
	 *	@param keyLen
	 *	@param hashAlg
	 */

	public native int hmac(byte out[], byte in[], int size, byte key[], int keyLen, int hashAlg);

	/**
	 *	hmac_init method
	 *	@param key
	 *	@param keyLen
	 *	@param hashAlg
	 */
	public native int hmac_init(byte key[], int keyLen, int hashAlg);

	/**
	 *	hmac_update method
	 *	@param in
	 *	@param size
	 */
	public native int hmac_update(byte in[], int size);

	/**
	 *	hmac_final method
	 *	@param out
	 */
	public native int hmac_final(byte out[]);

	/**
	 *	getRandom method
	 *	@param out
	 *	@param size
	 */
	public native int getRandom(byte out[], int size);

	/**
	 *	sym_encrypt method
	 *	@param out
	 *	@param in
	 *	@param inLen
	 *	@param key
	 *	@param keyLen
	 *	@param iv
	 *	@param ivLen
	 *	@param algorithm
	 *	@param mode
	 *	@param pad
	 */
	public native int sym_encrypt(byte out[], byte in[], int inLen, byte key[], int keyLen, byte iv[], int ivLen, int algorithm, int mode, int pad);

	/**
	 *	sym_decrypt method
	 *	@param out
	 *	@param in
	 *	@param inLen
	 *	@param key
	 *	@param keyLen
	 *	@param iv
	 *	@param ivLen
	 *	@param algorithm
	 *	@param mode
	 *	@param pad
	 */
	public native int sym_decrypt(byte out[], byte in[], int inLen, byte key[], int keyLen, byte iv[], int ivLen, int algorithm, int mode, int pad);

	/**
	 *	TDES_decrypt method
	 *	@param out
	 *	@param key
	 *	@param keyLen
	 *	@param iv
	 *	@param ivLen
	 *	@param in
	 *	@param inLen
	 */
	public int TDES_decrypt(byte out[], byte key[], int keyLen, byte iv[], int ivLen, byte in[], int inLen){
		// The input is copied into a buffer of exactly inLen bytes, so the native call never sees
		// or changes the caller's array. A negative inLen throws NegativeArraySizeException. An
		// inLen larger than in.length throws from arraycopy.
		int ret_val =0;
		byte temp[] = new byte[inLen];
		System.arraycopy(in, 0, temp, 0, inLen);
		ret_val = TDESCBCdecrypt(out, key, keyLen, iv, ivLen, temp, inLen);
		return ret_val;
	}

	public native int TDESCBCdecrypt(byte out[], byte key[], int keyLen, byte iv[], int ivLen, byte in[], int inLen);

	/**
	 *	asym_encrypt method
	 *	@param out
	 *	@param in
	 *	@param inLen
	 *	@param key
	 *	@param keyLen
	 *	@param rsaPadding
	 */
	public native int asym_encrypt(byte out[], byte in[], int inLen, byte key[], int keyLen, int rsaPadding);

	/**
	 *	asym_decrypt method
	 *	@param out
	 *	@param in
	 *	@param inLen
	 *	@param key
	 *	@param keyLen
	 *	@param rsaPadding
	 */
	public native int asym_decrypt(byte out[], byte in[], int inLen, byte key[], int keyLen, int rsaPadding);

	/**
	 *	asym_sign method
	 *	@param out
	 *	@param in
	 *	@param inLen
	 *	@param key
	 *	@param keyLen
	 *	@param sigAlg
	 *	@param encoding
	 */
	public native int asym_sign(byte out[], byte in[], int inLen, byte key[], int keyLen, int sigAlg, int encoding);

	/**
	 *	asym_verify method
	 *	@param key
	 *	@param keyLen
	 *	@param in
	 *	@param inLen
	 *	@param sig
	 *	@param sigLen
	 *	@param sigAlg
	 *	@param encoding
	 */
	public native int asym_verify(byte key[], int keyLen, byte in[], int inLen, byte sig[], int sigLen, int sigAlg, int encoding);

	/**
	 *	pkcs1Encrypt method
	 *	@param out
	 *	@param in
	 *	@param inLen
	 *	@param key
	 *	@param keyLen
	 */
	public native int pkcs1Encrypt(byte out[], byte in[], int inLen, byte key[], int keyLen);

	/**
	 *	pkcs1GenKeyPair method
	 *	@param out
	 *	@param mode
	 *	@param keyLen
	 *	@param certPolicy
	 *	@param bit
	 */
	public native int pkcs1GenKeyPair(byte out[], int mode, byte keyLen[], int certPolicy, int bit);

	/**
	 *	generateKeyPairRSA method
	 *	@param out
	 *	@param keyLen
	 *	@param key
	 *	@param bit
	 */
	public native int generateKeyPairRSA(byte out[], byte keyLen[], int key[], int bit);

	/**
	 *	pkcs1Verify method
	 *	@param in
	 *	@param inLen
	 *	@param sig
	 *	@param sigLen
	 *	@param cert
	 *	@param certLen
	 */
	public native int pkcs1Verify(byte in[], int inLen, byte sig[], int sigLen, byte cert[], int certLen);
	public int pkcs1Verify(byte[] in, byte[] sig, byte[] cert) {
		// The full array lengths are passed, so none of the three arrays may be null.
		return pkcs1Verify(in, in.length, sig, sig.length, cert, cert.length);
	}

	/**
	 *	cmp_setPOPOSign method
	 *	@param sign
	 *	@param len
	 */
	public native void cmp_setPOPOSign(byte sign[], int len);

	/**
	 *	cmpPOPOSignSrc method
	 *	@param out
	 *	@param in
	 *	@param inLen
	 */
	public native int cmpPOPOSignSrc(byte out[], byte in[], int inLen);

	/**
	 *	cmp_setPKIProtectionSign method
	 *	@param kmCert
	 *	@param kmKey
	 *	@param kmKeyLen
	 */
	public native void cmp_setPKIProtectionSign(byte kmCert[], int kmKey, int kmKeyLen);

	/**
	 *	cmp_PKIProtectionSrc method
	 *	@param msg
	 *	@param msgLen
	 */
	public native int cmp_PKIProtectionSrc(byte[] msg, int msgLen);

	/**
	 *	cmpGetRandom4Exkey method
	 *	@param rand
	 */
	public native void cmpGetRandom4Exkey(byte rand[]);

	/**
	 *	cmpInitCtx method
	 */
	public native void cmpInitCtx();

	/**
	 *	cmp_PKIMessage method
	 *	@param msg
	 *	@param signAlg
	 */
	public native int cmp_PKIMessage(byte[] msg, int signAlg);

	/**
	 *	cmp_dPKIMessage method
	 *	@param msg
	 *	@param msgLen
	 *	@param flag
	 */
	public native int cmp_dPKIMessage(byte[] msg, int msgLen, int flag);

	/**
	 *	cmpIssue1 method
	 *	@param msg
	 */
	public native int cmpIssue1(byte msg[]);

	/**
	 *	cmpIssue2 method
	 *	@param msg
	 *	@param code
	 *	@param code_len
	 *	@param flag
	 */
	public native int cmpIssue2(byte msg[], byte code[], int code_len, int flag);

	/**
	 *	cmpIssue3 method
	 *	@param msg
	 *	@param code
	 *	@param code_len
	 *	@param flag
	 */
	public native int cmpIssue3(byte msg[], byte code[], int code_len, int flag);

	/**
	 *	cmpUpdate1 method
	 *	@param msg
	 */
	public native int cmpUpdate1(byte msg[]);
	/**
	 *	cmpUpdate2 method
	 *	@param msg
	 *	@param code
	 *	@param code_len
	 */
	public native int cmpUpdate2(byte msg[],byte code[], int code_len);
	/**
	 *	cmpUpdate3 method
	 *	@param msg
	 *	@param code
	 *	@param code_len
	 */
	public native int cmpUpdate3(byte msg[],byte code[], int code_len);

	/**
	 *	cmpFinal method
	 *	@param serverTime
	 *	@param serverTimeLen
	 *	@param mode
	 *	@param hash
	 */
	public native int cmpFinal(byte serverTime[], int serverTimeLen, int mode, String hash);
	public int cmpFinal(){
		// This overload sends no server time (null and 0), the default certificate mode and a null
		// hash.
		return cmpFinal(null, 0, RSKSWDefine.RSKSWConstCertMode_DEFAULT, null);
	}

	/**
	 *	cmpUpdateInit method
	 *	@param cmpIp
	 *	@param cmpIp_len
	 *	@param cmpPort
	 *	@param cmpPort_len
	 *	@param configFileName
	 *	@param config_len
	 *	@param cert_name
	 *	@param cert_len
	 *	@param remain_day
	 *	@param ch
	 */
	public native int cmpUpdateInit(byte cmpIp[], int cmpIp_len, byte cmpPort[], int cmpPort_len, byte configFileName[], int config_len, byte cert_name[], int cert_len, int remain_day, int ch);

	/**
	 *	cmpIssueInit method
	 *	@param cmpIp
	 *	@param cmpPort
	 *	@param n
	 *	@param u
	 *	@param uLen
	 *	@param a
	 *	@param aLen
	 *	@param net
	 *	@param b
	 */
	public native int cmpIssueInit(String cmpIp, String cmpPort, int n, byte u[], int uLen, byte a[], int aLen, int net, int b);

	/**
	 *	initCoreLib method
	 *	@param strData
	 */
	public native int initCoreLib(String strData);

	/**
	 *	cmpGetKmKey method
	 *	@param kmKey
	 */
	public native int cmpGetKmKey(byte kmKey[]);

	/**
	 *	cmpGetRootCert method
	 *	@param rootCert
	 */
	public native int cmpGetRootCert(byte rootCert[]);

	/**
	 *	cmpGetCaCert method
	 *	@param caCert
	 */
	public native int cmpGetCaCert(byte caCert[]);

	/**
	 *	cmpGetKmCert method
	 *	@param kmCert
	 */
	public native int cmpGetKmCert(byte kmCert[]);

	/**
	 *	cmpGetUserCert method
	 *	@param usrCert
	 */
	public native int cmpGetUserCert(byte usrCert[]);

	/**
	 *	cmpGetUserKey method
	 *	@param usrKey
	 */
	public native int cmpGetUserKey(byte usrKey[]);

	/**
	 *	cmpGetErrMsg method
	 *	@param errMsg
	 */
	public native int cmpGetErrMsg(byte errMsg[]);

	/**
	 *	qrdecrypt method
	 *	@param plainTextOut
	 *	@param cipherIn
	 *	@param cipherInLen
	 *	@param pwdIn
	 */
	public native int qrdecrypt(byte plainTextOut[], byte cipherIn[], int cipherInLen, int pwdIn);

	/**
	 *	pkcs12PFXEncode method
	 *	@param pkcs12Out
	 *	@param pkcs8In
	 *	@param pkcs8InLen
	 *	@param password
	 *	@param passLen
	 *	@param cert
	 *	@param certLen
	 */
	public native int pkcs12PFXEncode(byte pkcs12Out[], byte pkcs8In[], int pkcs8InLen, byte password[], int passLen, byte cert[], int certLen);

	/**
	 *	pkcs12PFXEncodeEx method
	 *	@param pkcs12Out
	 *	@param pkcs8In
	 *	@param pkcs8InLen
	 *	@param password
	 *	@param passLen
	 *	@param cert
	 *	@param certLen
	 *	@param attr
	 *	@param attrLen
	 *	@param extra
	 *	@param extraLen
	 */
	public native int pkcs12PFXEncodeEx(byte pkcs12Out[], byte pkcs8In[], int pkcs8InLen, byte password[], int passLen, byte cert[], int certLen, byte attr[], int attrLen, byte extra[], int extraLen);

	/**
	 *	pkcs12PFXDecode method
	 *	@param pkcs8Out
	 *	@param certOut
	 *	@param pkcs12In
	 *	@param pkcs12InLen
	 *	@param password
	 *	@param passLen
	 */
	public native int pkcs12PFXDecode(byte pkcs8Out[], byte certOut[], byte pkcs12In[], int pkcs12InLen, byte password[], int passLen);

	/**
	 *	pkcs12PFXDecodeEx method
	 *	@param pkcs8Out
	 *	@param certOut
	 *	@param attrOut
	 *	@param extraOut
	 *	@param pkcs12In
	 *	@param pkcs12InLen
	 *	@param password
	 *	@param passLen
	 *	@param isUseGpki
	 */
	public native int pkcs12PFXDecodeEx(byte pkcs8Out[], byte certOut[], byte attrOut[], byte extraOut[], byte pkcs12In[], int pkcs12InLen, byte password[], int passLen, int isUseGpki);

	/**
	 *	pkcs8PbesEncode method
	 *	@param pkcs8Out
	 *	@param pkcs1In
	 *	@param pkcs1Inlen
	 *	@param password
	 *	@param passLen
	 *	@param originalDnEncoded
	 *	@param originalDnEncodedLen
	 *	@param symKeyAlg
	 *	@param pkcs5version
	 *	@param addtionalDnStr
	 */
	public native int pkcs8PbesEncode(byte pkcs8Out[], byte pkcs1In[], int pkcs1Inlen, byte password[], int passLen, byte originalDnEncoded[], int originalDnEncodedLen, int symKeyAlg, int pkcs5version, String addtionalDnStr);

	/**
	 *	pkcs8PbesDecode method
	 *	@param prvKeyOut
	 *	@param pkcs8In
	 *	@param pkcs8InLen
	 *	@param password
	 *	@param passLen
	 */
	public native int pkcs8PbesDecode(byte prvKeyOut[], byte pkcs8In[], int pkcs8InLen, byte password[], int passLen);

	/**
	 *	pkcs8UtilChangePassword method
	 *	@param pkcs8Out
	 *	@param pkcs8In
	 *	@param pkcs8InLen
	 *	@param oldPassword
	 *	@param oldPassLen
	 *	@param newPassword
	 *	@param newPassLen
	 */
	public native int pkcs8UtilChangePassword(byte pkcs8Out[], byte pkcs8In[], int pkcs8InLen, byte oldPassword[], int oldPassLen, byte newPassword[], int newPassLen);

	/**
	 *	cmsEnv method
	 *	@param out
	 *	@param rand
	 *	@param randLen
	 *	@param data
	 *	@param dataLen
	 */
	public native int cmsEnv(byte out[], byte rand[], int randLen, byte data[], int dataLen);

	/**
	 *	SubjectPublicKeyInfo method
	 *	@param out
	 *	@param cert
	 *	@param certLen
	 */
	public native int SubjectPublicKeyInfo(byte out[], byte cert[], int certLen);

	/**
	 *	getVersion method
	 *	@param version
	 */
	public native int getVersion(byte version[]);

	/**
	 *	getRSAOAEP method
	 */
	public native boolean getRSAOAEP();

	/**
	 *	setRSAOAEP method
	 *	@param mode
	 */
	public native void setRSAOAEP(boolean mode);

	/**
	 *	getRSAPSS method
	 */
	public native boolean getRSAPSS();

	/**
	 *	setRSAPSS method
	 *	@param mode
	 */
	public native void setRSAPSS(boolean mode);

	/**
	 *	getRSAPSS_STANDARD method
	 */
	public native int getRSAPSS_STANDARD();

	/**
	 *	setRSAPSS_STANDARD method
	 *	@param method
	 */
	public native void setRSAPSS_STANDARD(int method);

	/**
	 *	EnvIDNandRandom method
	 *	@param signedData
	 *	@param signInfo
	 *	@param signInfoLen
	 *	@param idn
	 *	@param idnLen
	 *	@param rand
	 *	@param randLen
	 */
	public native int EnvIDNandRandom(byte signedData[], byte signInfo[], int signInfoLen, byte idn[], int idnLen, byte rand[], int randLen);

	/**
	 *	EnvIDNandRandomWhitoutIDN method
	 *	@param signedData
	 *	@param signInfo
	 *	@param signInfoLen
	 *	@param rand
	 *	@param randLen
	 */
	public native int EnvIDNandRandomWhitoutIDN(byte signedData[], byte signInfo[], int signInfoLen, byte rand[], int randLen);

	/**
	 *	afkdf1 method
	 *	@param plainTextOut
	 *	@param cipherIn
	 *	@param cipherInLen
	 */
	public native int afkdf1(byte plainTextOut[], byte cipherIn[], int cipherInLen);

	/**
	 *	afkdf2 method
	 *	@param plainTextOut
	 *	@param cipherIn
	 *	@param cipherInLen
	 */
	public native int afkdf2(byte plainTextOut[], byte cipherIn[], int cipherInLen);

	/**
	 *	afkdf3 method
	 *	@param plainTextOut
	 *	@param cipherIn
	 *	@param cipherInLen
	 */
	public native int afkdf3(byte plainTextOut[], byte cipherIn[], int cipherInLen);

	/**
	 *	icrpcore method
	 *	@param out
	 *	@param in
	 *	@param in2
	 *	@param in3
	 *	@param flag
	 */
	public native int icrpcore(byte out[], byte in[], byte in2[], byte in3[], int flag);
	public int doIcrpcore(byte out[], byte in[], byte in2[], byte in3[], int flag){
		// This passes every argument to icrpcore unchanged and returns its result as is.
		return icrpcore(out, in, in2, in3, flag);
	}

	/**
	 *	icrpcore2 method
	 *	@param out
	 *	@param in
	 *	@param in2
	 *	@param in3
	 *	@param flag
	 */
  public native int icrpcore2(byte out[], byte in[], byte in2[], byte in3[], int flag);

	/**
	 *	KSVerifyChain method
	 *	@param in
	 *	@param inLen
	 *	@param trustedCert
	 *	@param trustedCertLen
	 */
	public native int KSVerifyChain(byte in[], int inLen, byte trustedCert[], int trustedCertLen);

	/**
	 *	AuthenticatedAttributes method
	 *	@param out
	 *	@param rcv
	 *	@param rcvLen
	 *	@param cms
	 *	@param cmsLen
	 *	@param hashAlg
	 *	@param challenge
	 *	@param randLen
	 */
	public native int AuthenticatedAttributes(byte out[], byte rcv[], int rcvLen, byte cms[], int cmsLen, int hashAlg, byte challenge[], int randLen);
	public int AthenticatedAttributes(byte[] out, byte[] rcv, byte[] cms, int hashAlg, byte[] challenge) {
        // A null rcv, cms or challenge is sent with length 0 instead of throwing.
        return AuthenticatedAttributes(out, rcv, rcv == null ? 0 : rcv.length, cms, cms == null ? 0 : cms.length, hashAlg, challenge, challenge != null ? challenge.length : 0);
	}

	/**
	 *	 SEED 대칭키 암호화
	 */
	public native int seed_encrypt_init(byte key[], byte iv[], int padding);
	public native int seed_encrypt_update(byte out[], byte in[], int inLen);
	public native int seed_encrypt_final(byte out[]);

	/**
	 *	 SEED 대칭키 복호화
	 */
	public native int seed_decrypt_init(byte key[], byte iv[], int padding);
	public native int seed_decrypt_update(byte out[], byte in[], int inLen);
	public native int seed_decrypt_final();

	/**
	 *	CmsSignedData method
	 *	@param cms
	 *	@param rand
	 *	@param randLen
	 *	@param signerCert
	 *	@param signerCertLen
	 *	@param signerKey
	 *	@param signerKeyLen
	 *	@param content
	 *	@param contentLen
	 *	@param signAlg
	 *	@param detachFlag
	 */
	public native int CmsSignedData(byte cms[], byte rand[], int randLen, byte signerCert[], int signerCertLen, byte signerKey[], int signerKeyLen, byte content[], int contentLen, int signAlg, boolean detachFlag);

	/**
	 *	CMSSignedData method
	 *	@param cms
	 *	@param rand
	 *	@param signerCert
	 *	@param signerKey
	 *	@param content
	 */
	public int CMSSignedData(byte cms[], byte rand[], byte signerCert[], byte signerKey[], byte content[]){
		// The certificate and key are checked here and return -8002 before any native call. rand
		// and content are not checked.
		if(signerCert == null || signerKey == null)
			return -8002;
		try {
			// detachFlag is true exactly when content is non-null. A null content is sent with
			// length 0.
			int ret = CmsSignedData(cms, rand, rand.length, signerCert, signerCert.length, signerKey, signerKey.length, content, content != null ? content.length : 0, getSignAlg(signerCert), content != null);
			// A negative native result becomes -8351. A null rand throws inside the try and is
			// reported as -8008.
			return ret < 0 ? -8351 : ret;
		} catch (Exception e) {
			RSKSWLog.printStackTrace(e);
			return -8008;
		}
	}

	/**
	 *	CMSSignDetached method
	 *	@param cms
	 *	@param content
	 *	@param signingcert
	 *	@param signerKey
	 *	@param cmsIn
	 */
	public int CMSSignDetached(byte cms[], byte content[], byte signingcert[], byte signerKey[], byte cmsIn[]){
		// There is no null guard or try here. A null signingcert, signerKey or content throws
		// NullPointerException to the caller, while a null cmsIn is sent with length 0. The random
		// input is always null with length 0, and isSigned is always true.
		return CmsSignAll(cms, null, 0, signingcert, signingcert.length, signerKey, signerKey.length, null, 0, cmsIn, cmsIn == null ? 0 : cmsIn.length, getSignAlg(signingcert), true, content, content.length);
	}

	/**
	 *	CmsSignFile method
	 *	@param cms
	 *	@param signingcert
	 *	@param signingcertLen
	 *	@param rand
	 *	@param randLen
	 *	@param signerKey
	 *	@param signerKeyLen
	 *	@param contentKey
	 *	@param contentLen
	 *	@param contentFileName
	 *	@param fileNameLen
	 *	@param signAlg
	 */
	public native int CmsSignFile(byte cms[], byte signingcert[], int signingcertLen, byte rand[], int randLen, byte signerKey[], int signerKeyLen, byte contentKey[], int contentLen, byte contentFileName[], int fileNameLen, int signAlg);

	/**
	 *	CMSSignFile method
	 *	@param cms
	 *	@param signingcert
	 *	@param rand
	 *	@param signerKey
	 *	@param contentKey
	 *	@param contentFileName
	 */
	public int CMSSignFile(byte cms[], byte signingcert[], byte rand[], byte signerKey[], byte contentKey[], byte contentFileName[]){
		// All five inputs are required, but cms is not checked. The signing algorithm is computed
		// before the try, though getSignAlg itself does not throw RSKSWException.
		if(signingcert == null || rand == null || signerKey == null || contentKey == null || contentFileName == null)
			return -8002;
		int signAlg = getSignAlg(signingcert);
		try {
			int ret = CmsSignFile(cms, signingcert, signingcert.length, rand, rand.length, signerKey, signerKey.length, contentKey, contentKey.length, contentFileName, contentFileName.length, signAlg);
			return ret < 0 ? -8351 : ret;
		} catch (Exception e) {
			return -8008;
		}
	}

	/**
	 *	checkSign method
	 *	@param in
	 *	@param inLen
	 *	@param key
	 *	@param keyLen
	 */
	public native int checkSign(byte in[],int inLen,byte key[],int keyLen);
	public int checkSign(byte[] in,byte[] key) {
		// The full array lengths are used, so in and key must be non-null.
		return checkSign(in,in.length,key,key.length);
	}

	/**
	 *	BriefSign method
	 */
	public native int BriefSign(byte[] output, byte[] rand, int randLen, byte[] pvKey, int keyLen, int signAlg);

	/**
	 *	GpkiBriefSign method
	 */
	public native int GpkiBriefSign(byte[] output, byte[] rand, int randLen, byte[] cert, int certLen, byte[] pvKey, int keyLen, int signAlg);

	public int BriefSign(byte[] output, byte[] rand, byte[] signCertypt, byte[] userPri)
	{
		// A null key is rejected before the certificate is parsed, so -8501 is returned even when
		// signCertypt is also bad.
		if(userPri == null) return -8501;

		int signAlg =	getSignAlg(signCertypt);
		int ret;
		try
		{
			// 6 and 9 come only from the KCDSA branch of getSignAlg. Those keys go to
			// GpkiBriefSign, which also receives the certificate. Every other value, including
			// -8141, goes to BriefSign without the certificate.
			if (signAlg == KSSign.SIGN_ALGID_SHA1KCDSA || signAlg == KSSign.SIGN_ALGID_SHA256KCDSA)
				ret = this.GpkiBriefSign(output, rand, rand.length, signCertypt, signCertypt.length, userPri, userPri.length, signAlg);
			else ret = this.BriefSign(output, rand, rand.length, userPri, userPri.length, signAlg);
		}
		catch(Exception e) {return -8008;}
		// Every negative native result is collapsed to -8351, so the native error code is lost.
		// Non-negative results are returned as they are.
		return ret < 0 ? -8351 : ret;
	}

	/**
	 *	BriefSign_withHash method
	 */
	public native int BriefSign_withHash(byte[] output, byte[] hash, int hashLen, byte[] pvKey, int keyLen, int signAlg);

	public int BriefSign_withHash(byte[] output, byte[] hash, byte[] signCert, byte[] userPri)
	{
		if(userPri == null) return -8501;

		int signAlg = getSignAlg(signCert);
		try
		{
			// A null hash throws inside the try and is reported as -8008. A negative native result
			// becomes -8351.
			int ret = this.BriefSign_withHash(output, hash, hash.length, userPri, userPri.length, signAlg);
			return ret < 0 ? -8351 : ret;
		}
		catch(Exception e) {return -8008;}
	}

	/**********************************************************************
	 *	KCDSA SIGN															*
	 **********************************************************************/
	/**
	 *	asym_sign_kcdsa method
	 *	@param output
	 *	@param in
	 *	@param inLen
	 *	@param pubKey
	 *	@param pubKeyLen
	 *	@param priKey
	 *	@param priKeyLen
	 *	@param pvk
	 *	@param pvkLen
	 *	@param sigAlg
	 *	@param encoding
	 */
	public native int asym_sign_kcdsa(byte output[],byte in[],int inLen,byte pubKey[],int pubKeyLen,byte priKey[],int priKeyLen,byte pvk[], int pvkLen, int sigAlg, int encoding);

	/**
	 *	asym_verify_kcdsa method
	 *	@param output
	 *	@param pvkLen
	 *	@param in
	 *	@param inLen
	 *	@param pubKey
	 *	@param pubKeyLen
	 *	@param priKey
	 *	@param priKeyLen
	 *	@param sigAlg
	 *	@param encoding
	 */
	public native int asym_verify_kcdsa(byte output[], int pvkLen, byte in[],int inLen,byte pubKey[],int pubKeyLen,byte priKey[],int priKeyLen, int sigAlg, int encoding);

	/**
	 *	Koscom Sign
	 *	@param cms
	 *	@param rand
	 *	@param randLen
	 *	@param userCert
	 *	@param certLen
	 *	@param pri
	 *	@param priKeyLen
	 *	@param signAlg
	 */
	public native int KoscomSign(byte cms[], byte rand[], int randLen, byte userCert[], int certLen, byte pri[], int priKeyLen, int signAlg);

	public int KoscomSign(byte cms[], byte rand[], byte userCert[], byte pri[]) {
		// A null private key returns -8501 without a native call. A null rand or userCert is
		// reported as -8008.
		if(pri == null) return -8501;
		try {
			// The algorithm comes from getRsaSignAlg, so a KCDSA public key does not change the
			// value passed here.
			int ret = KoscomSign(cms, rand, rand.length, userCert, userCert.length, pri, pri.length, getRsaSignAlg(userCert));
			return ret < 0 ? -8351 : ret;
		} catch (Exception e) {
			return -8008;
		}
	}

	/**
	 *	Koscom BriefSign
	 *	@param output
	 *	@param rand
	 *	@param randLen
	 *	@param pri
	 *	@param priKeyLen
	 *	@param signAlg
	 */
	public native int KoscomBriefSign(byte output[], byte rand[], int randLen, byte pri[], int priKeyLen, int signAlg);

	public int KoscomBriefSign(byte output[], byte rand[], byte userCert[], byte pri[]) {
		if(pri == null) return -8501;
		try {
			// userCert is used only to choose the algorithm and is not passed to the native call.
			int ret = KoscomBriefSign(output, rand, rand.length, pri, pri.length, getRsaSignAlg(userCert));
			return ret < 0 ? -8351 : ret;
		} catch (Exception e) {
			return -8008;
		}
	}

	/**********************************************************************
	 *	END (KCDSA SIGN)													*
	 **********************************************************************/

	/**
	 *	CMSSignFromPkcs1 method
	 *	@param cms
	 *	@param rand
	 *	@param signingcert
	 *	@param pkcs1
	 *	@param cmsIn
	 */
	public int CMSSignFromPkcs1(byte cms[], byte rand[], byte signingcert[], byte pkcs1[], byte cmsIn[]){
		if(signingcert == null || pkcs1 == null)
			return -8002;
		try {
			// The PKCS#1 key goes in the pkcs8 slot and the plain key slot stays null. An existing
			// CMS is passed with isSigned true, and a null cmsIn is sent with length 0.
			int ret = CmsSignAll(cms, rand, rand.length, signingcert, signingcert.length, null, 0, pkcs1, pkcs1.length, cmsIn, cmsIn == null ? 0 : cmsIn.length, getSignAlg(signingcert), true, null, 0);
			return ret < 0 ? -8351 : ret;
		} catch (Exception e) {
			e.printStackTrace();
			return -8008;
		}
	}

	/**
	 *	CMSSignFromPkcs1 method
	 *	@param cms
	 *	@param rand
	 *	@param signingcert
	 *	@param pkcs1
	 */
	public int CMSSignFromPkcs1(byte cms[], byte rand[], byte signingcert[], byte pkcs1[]){
		if(signingcert == null || pkcs1 == null)
			return -8002;
		try {
			// Same as the overload above, but no existing CMS is passed and isSigned is false.
			int ret = CmsSignAll(cms, rand, rand.length, signingcert, signingcert.length, null, 0, pkcs1, pkcs1.length, null, 0, getSignAlg(signingcert), false, null, 0);
			return ret < 0 ? -8351 : ret;
		} catch (Exception e) {
			e.printStackTrace();
			return -8008;
		}
	}

	/**
	 *	인증, 암호화 연동을 위한 공용 CMS 서명 생성 모듈
	 *	@param out
	 *	@param in
	 *	@param inLen
	 *	@param cert
	 *	@param certLen
	 *	@param key
	 *	@param keyLen
	 *	@param pkcs8
	 *	@param pkcs8KeyLen
	 *	@param cms
	 *	@param cmsLen
	 *	@param signAlg
	 *	@param isSigned
	 *	@param content
	 *	@param contentLen
	 */
	public native int CmsSignAll(byte out[], byte in[], int inLen, byte cert[], int certLen, byte key[], int keyLen, byte pkcs8[], int pkcs8KeyLen, byte cms[], int cmsLen, int signAlg, boolean isSigned, byte content[], int contentLen);

	/**
	 *	CMSSign method
	 *	@param out
	 *	@param rand
	 *	@param userCert
	 *	@param pri
	 *	@param cms
	 */
	public int CMSSign(byte out[], byte rand[], byte userCert[], byte pri[], byte cms[]) {
		if(userCert == null || pri == null)
			return -8002;
		try {
			// The private key goes in the key slot and the pkcs8 slot is null. isSigned is true,
			// and a null cms is sent with length 0.
			int ret = CmsSignAll(out, rand, rand.length, userCert, userCert.length, pri, pri.length, null, 0, cms, cms == null ? 0 : cms.length, getSignAlg(userCert), true, null, 0);
			return ret < 0 ? -8351 : ret;
		} catch (Exception e) {
			e.printStackTrace();
			return -8008;
		}
	}

	/**
	 *	CMSSign method
	 *	@param out
	 *	@param rand
	 *	@param userCert
	 *	@param pri
	 */
	public int CMSSign(byte out[], byte rand[], byte userCert[], byte pri[]){
		if(userCert == null || pri == null)
			return -8002;
		try {
			// No existing CMS is passed and isSigned is false. A null rand is reported as -8008.
			int ret = CmsSignAll(out, rand, rand.length, userCert, userCert.length, pri, pri.length, null, 0, null, 0, getSignAlg(userCert), false, null, 0);
			return ret < 0 ? -8351 : ret;
		} catch (Exception e) {
			return -8008;
		}
	}

	/**
	 * <p> Encrypted Private Key structure의 OID 목록을 조회합니다.</p>
	 */
	private native int GetOidList(int[] outOids, byte[] in, int inLen);

	/**
	 * <p> Encrypted Private Key structure의 OID 목록을 조회합니다.</p>
	 * @param in Encrypted Private Key Structure(ENCRYPTED PRIVATE KEY)
	 * @return OID 목록
	 * @throws RSKSWException 에러코드 참조
	 */
	public int[] getOidList(byte[] in) throws RSKSWException
	{
		// The native call fills this array and returns how many entries it wrote. Only that many
		// entries are copied out, so a return of 0 gives an empty array.
		int[] w_out = new int[3];
			int w_ret = GetOidList(w_out, in, in.length);
			if(w_ret < 0) {
				// A negative native result is thrown as an exception that carries the same code.
				throw new RSKSWException(w_ret);
			}
			int[] w_oids = new int[w_ret];
			for(int i=0; i<w_ret; i++) {
				w_oids[i] = w_out[i];
			}
			return w_oids;
	}

	/**
	 * <p> OID에 해당하는 Encrypted Private Key Info를 조회합니다.</p>
	 */
	private native int GetEncryptedPrivateKeyInfoByOid(byte[] out, byte[] in, int inLen, int oid);

	/**
	 * <p> OID에 해당하는 Encrypted Private Key Info를 조회합니다.</p>
	 * @param in Encrypted Private Key Structure(ENCRYPTED PRIVATE KEY)
	 * @throws RSKSWException 에러코드 참조
	 */
	public byte[] getEncryptedPrivateKeyInfoByOid(byte[] in, int oid) throws RSKSWException
	{
		// The native call writes into this 2048-byte buffer. The result is trimmed to the w_ret
		// bytes it reports as written.
		byte[] w_out = new byte[smallBufferSize];
			int w_ret = GetEncryptedPrivateKeyInfoByOid(w_out, in, in.length, oid);
			if(w_ret < 0) {
				throw new RSKSWException(w_ret);
			}

			byte[] w_oids = new byte[w_ret];
            System.arraycopy(w_out, 0, w_oids, 0, w_ret);

			return w_oids;
	}

	/**
	 * <p> OID에 해당하는 Encrypted Private Key Info를 삭제합니다.</p>
	 */
	private native int DelEncryptedPrivateKeyInfo(byte[] out, byte[] in, int inLen, int oid);

	/**
	 * <p> OID에 해당하는 Encrypted Private Key Info를 삭제합니다.</p>
	 * @param in Encrypted Private Key Structure(ENCRYPTED PRIVATE KEY)
	 * @throws RSKSWException 에러코드 참조
	 */
	public byte[] delEncryptedPrivateKeyInfo(byte[] in, int oid) throws RSKSWException
	{
		// The larger 6144-byte buffer is used here because the output is the whole rewritten
		// structure. The result is trimmed to w_ret bytes.
		byte[] w_out = new byte[largeBufferSize];
			int w_ret = DelEncryptedPrivateKeyInfo(w_out, in, in.length, oid);
			if(w_ret < 0) {
				throw new RSKSWException(w_ret);
			}

			byte[] w_oids = new byte[w_ret];
            System.arraycopy(w_out, 0, w_oids, 0, w_ret);

			return w_oids;
	}

	/**
	 * <p> Encrypted Private Key Info를 추가합니다.</p>
	 */
	private native int AddEncryptedPrivateKeyInfo(byte[] out, byte[] in, int inLen, int pkcs5Version, byte[] oid, int oidLen, int pbkdfIterCnt, int keyLenInBits, byte[] pbeOid, int pbeLen, String hashAlgOid);

	/**
	 * <p> Encrypted Private Key Info를 추가합니다.</p>
	 */
	public byte[] addEncryptedPrivateKeyInfo(byte[] in, byte[] oid, int pkcs5Version, byte[] pbeOid, int keyLenInBits, String hashAlgOid) throws RSKSWException
	{
		// The whole rewritten structure is written into the 6144-byte buffer and then trimmed to
		// w_ret bytes.
		byte[] w_out = new byte[largeBufferSize];
			// The PBKDF iteration count is fixed at 15 and cannot be set through this method's
			// parameters. in, oid and pbeOid must be non-null because their lengths are read here.
			int w_ret = AddEncryptedPrivateKeyInfo(w_out, in, in.length, pkcs5Version, oid, oid.length, 15, keyLenInBits, pbeOid, pbeOid.length, hashAlgOid);
			if(w_ret < 0) {
				throw new RSKSWException(w_ret);
			}

			byte[] w_oids = new byte[w_ret];
            System.arraycopy(w_out, 0, w_oids, 0, w_ret);

			return w_oids;
	}

    /**********************************************************************
     *	SIGNATURE FOR UCPID													*
     **********************************************************************/

	/**
	 *	UCPID 방식의 의뢰정보 CMS 서명 생성 모듈
	 */
	public native int CmsSignUCPIDRequestInfo(byte out[],
                    						  String	 TYPE,
                    						  int signerInfoType,
                    						  int recipientInfoType,
                    						  int ECICinfoType,
                    						  int conName,
                    						  int coNumber,
                    						  String authCode,
                    						  byte EUCKR[],
                    						  int EUCKRLen,
								  			  byte userCert[],
								              int certLen,
								  			  byte pri[],
								              int priKeyLen,
								              byte content[],
								              int contentLen,
      		                                  int signAlg,
      		                                  boolean isSigned);

	public int CMSSignUCPIDRequestInfo(byte out[], byte userCert[], byte pri[], String TYPE, int signerInfoType, int recipientInfoType,
			int ECICinfoType, int conName, int coNumber, String authCode, byte EUCKR[], byte content[]) {
		// Only the certificate and key are checked here, and both return -8002.
		if(userCert == null || pri == null)
			return -8002;
		try {
			// EUCKR is dereferenced for its length, so a null EUCKR ends in -8008. A null content
			// is sent with length 0, and isSigned is always true.
			int ret = CmsSignUCPIDRequestInfo(out, TYPE, signerInfoType, recipientInfoType, ECICinfoType, conName, coNumber, authCode, EUCKR, EUCKR.length, userCert, userCert.length, pri,
					pri.length, content, content == null ? 0 : content.length, getSignAlg(userCert), true);
			return ret < 0 ? -8351 : ret;
		} catch (Exception e) {
			e.printStackTrace();
			return -8008;
		}
	}

	/**********************************************************************
	 *	END (SIGNATURE FOR UCPID)										  *
	 **********************************************************************/

}
