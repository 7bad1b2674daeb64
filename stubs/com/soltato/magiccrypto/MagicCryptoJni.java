// Stand-in for the MagicCrypto native library (libMagicCryptoJni): sessions, key objects, RSA signatures, digests, HMAC and block ciphers done with the JDK and BouncyCastle.
package com.soltato.magiccrypto;

import com.soltato.magiccrypto.exception.MagicCryptoException;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.pkcs.RSAPrivateKeyStructure;
import org.bouncycastle.asn1.x509.RSAPublicKeyStructure;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class MagicCryptoJni {

	private static final SecureRandom random = new SecureRandom();
	private static final Map<Long, Session> sessions = new HashMap<Long, Session>();
	private static final Map<Long, Object> objects = new HashMap<Long, Object>();
	private static long nextHandle = 1;
	private static boolean initialized = false;

	/** State of one session: the operation begun by an Init call. */
	private static final class Session {
		int apiMode;
		Signature signature;
		MessageDigest digest;
		Mac mac;
		Cipher cipher;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	}

	/**
	 * The library name is ignored and nothing is loaded, because every call in this stub runs in
	 * Java on the JDK and BouncyCastle, whereas the real wrapper loads its native
	 * libMagicCryptoJni library here.
	 */
	static void load(String library) {
	}

	private static synchronized long handle() {
		return nextHandle++;
	}

	private static synchronized Session session(long h) throws MagicCryptoException {
		Session s = sessions.get(h);
		if (s == null)
			throw new MagicCryptoException("MCAPI_INVALID_SESSION");
		return s;
	}

	private static synchronized Object object(long h) throws MagicCryptoException {
		Object o = objects.get(h);
		if (o == null)
			throw new MagicCryptoException("MCAPI_INVALID_OBJECT");
		return o;
	}

	static String _MC_GetVersion() {
		return "MagicCrypto 2.1";
	}

	static synchronized String _MC_Initialize() {
		if (initialized)
			return "MCAPI_ALREADY_INITIALIZED";
		initialized = true;
		return "";
	}

	static int _MC_setenv(byte[] env) {
		return 0;
	}

	static int _MC_SelfTest() {
		return 0;
	}

	static synchronized int _MC_Finalize() {
		initialized = false;
		return 0;
	}

	static long _MC_OpenSession() throws MagicCryptoException {
		if (!initialized)
			throw new MagicCryptoException("MCAPI_NOT_INITIALIZED");
		long h = handle();
		synchronized (MagicCryptoJni.class) {
			sessions.put(h, new Session());
		}
		return h;
	}

	static synchronized void _MC_CloseSession(long h) throws MagicCryptoException {
		if (sessions.remove(h) == null)
			throw new MagicCryptoException("MCAPI_INVALID_SESSION");
	}

	static int _MC_GetApiMode(long h) throws MagicCryptoException {
		return session(h).apiMode;
	}

	static void _MC_SetApiMode(long h, int mode) throws MagicCryptoException {
		session(h).apiMode = mode;
	}

	static void _MC_SetOption(long h, int mechanism, int option) throws MagicCryptoException {
		session(h);
	}

	/**
	 * A key object from its raw form: RSAPrivateKey or RSAPublicKey DER, else secret key bytes.
	 */
	static long _MC_CreateObject(long h, byte[] template, int len) throws MagicCryptoException {
		session(h);
		byte[] raw = new byte[len];
		System.arraycopy(template, 0, raw, 0, len);
		Object key = raw;
		try {
			ASN1Sequence seq = (ASN1Sequence) ASN1Object.fromByteArray(raw);
			KeyFactory kf = KeyFactory.getInstance("RSA");
			if (seq.size() == 2) {
				RSAPublicKeyStructure pub = new RSAPublicKeyStructure(seq);
				key = kf.generatePublic(new RSAPublicKeySpec(pub.getModulus(), pub.getPublicExponent()));
			} else {
				RSAPrivateKeyStructure pri = new RSAPrivateKeyStructure(seq);
				key = kf.generatePrivate(new RSAPrivateCrtKeySpec(pri.getModulus(), pri.getPublicExponent(),
						pri.getPrivateExponent(), pri.getPrime1(), pri.getPrime2(), pri.getExponent1(),
						pri.getExponent2(), pri.getCoefficient()));
			}
		} catch (Exception e) {
			key = raw;
		}
		long o = handle();
		synchronized (MagicCryptoJni.class) {
			objects.put(o, key);
		}
		return o;
	}

	static byte[] _MC_GetObjectValue(long h, long o) throws MagicCryptoException {
		session(h);
		Object key = object(o);
		return key instanceof byte[] ? ((byte[]) key).clone() : ((Key) key).getEncoded();
	}

	static synchronized void _MC_DestroyObject(long h, long o) throws MagicCryptoException {
		session(h);
		if (objects.remove(o) == null)
			throw new MagicCryptoException("MCAPI_INVALID_OBJECT");
	}

	static byte[] _MC_GenerateRandom(long h, int mechanism, int len) throws MagicCryptoException {
		session(h);
		if (len <= 0)
			throw new MagicCryptoException("MCAPI_INVALID_LENGTH");
		byte[] r = new byte[len];
		random.nextBytes(r);
		return r;
	}

	static long _MC_GenerateKey(long h, int mechanism) throws MagicCryptoException {
		byte[] key = new byte[cipherOf(mechanism).keyLength];
		random.nextBytes(key);
		return _MC_CreateObject(h, key, key.length);
	}

	static void _MC_GenerateKeyPair(long h, int mechanism, byte[] keyInfo, int len) throws MagicCryptoException {
		throw new MagicCryptoException("Unsupported Algorithm");
	}

	static long _MC_UnwrapKey(long h, int mechanism, long wrappingKey, byte[] wrapped, int len, byte[] param, int paramLen) throws MagicCryptoException {
		throw new MagicCryptoException("Unsupported Algorithm");
	}

	static byte[] _MC_WrapKey(long h, int mechanism, long key, long wrappingKey, byte[] param, int paramLen) throws MagicCryptoException {
		throw new MagicCryptoException("Unsupported Algorithm");
	}

	static byte[] _MC_DeriveKey(long h, int mechanism, long key, byte[] param, int paramLen) throws MagicCryptoException {
		throw new MagicCryptoException("Unsupported Algorithm");
	}

	/* ---- signatures ---- */

	private static Signature signatureOf(int mechanism) throws Exception {
		switch (mechanism) {
		case Algorithm.MC_ALG_MD5WithRSA:
			return Signature.getInstance("MD5withRSA");
		case Algorithm.MC_ALG_SHA1WithRSA:
			return Signature.getInstance("SHA1withRSA");
		case Algorithm.MC_ALG_SHA256WithRSA:
			return Signature.getInstance("SHA256withRSA");
		case Algorithm.MC_ALG_SHA256WithRSAPSS:
			Signature pss = Signature.getInstance("RSASSA-PSS");
			pss.setParameter(new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 32, 1));
			return pss;
		default:
			throw new MagicCryptoException("Unsupported Algorithm");
		}
	}

	static void _MC_SignInit(long h, int mechanism, byte[] param, int paramLen, long key) throws MagicCryptoException {
		Session s = session(h);
		try {
			s.signature = signatureOf(mechanism);
			s.signature.initSign((PrivateKey) object(key));
		} catch (MagicCryptoException e) {
			throw e;
		} catch (Exception e) {
			throw new MagicCryptoException("MCAPI_INVALID_KEY");
		}
	}

	static void _MC_SignUpdate(long h, byte[] data, int len) throws MagicCryptoException {
		try {
			session(h).signature.update(data, 0, len);
		} catch (Exception e) {
			throw new MagicCryptoException("MCAPI_NOT_INITIALIZED_OPERATION");
		}
	}

	static byte[] _MC_SignFinal(long h) throws MagicCryptoException {
		Session s = session(h);
		try {
			return s.signature.sign();
		} catch (Exception e) {
			throw new MagicCryptoException("MCAPI_NOT_INITIALIZED_OPERATION");
		}
	}

	static byte[] _MC_Sign(long h, byte[] data, int len) throws MagicCryptoException {
		_MC_SignUpdate(h, data, len);
		return _MC_SignFinal(h);
	}

	static void _MC_VerifyInit(long h, int mechanism, byte[] param, int paramLen, long key) throws MagicCryptoException {
		Session s = session(h);
		try {
			s.signature = signatureOf(mechanism);
			s.signature.initVerify((PublicKey) object(key));
		} catch (MagicCryptoException e) {
			throw e;
		} catch (Exception e) {
			throw new MagicCryptoException("MCAPI_INVALID_KEY");
		}
	}

	static void _MC_VerifyUpdate(long h, byte[] data, int len) throws MagicCryptoException {
		_MC_SignUpdate(h, data, len);
	}

	static void _MC_VerifyFinal(long h, byte[] sig, int len) throws MagicCryptoException {
		boolean ok;
		try {
			byte[] s = new byte[len];
			System.arraycopy(sig, 0, s, 0, len);
			ok = session(h).signature.verify(s);
		} catch (MagicCryptoException e) {
			throw e;
		} catch (Exception e) {
			ok = false;
		}
		if (!ok)
			throw new MagicCryptoException("MCAPI_VERIFY_FAIL");
	}

	static void _MC_Verify(long h, byte[] data, int len, byte[] sig, int sigLen) throws MagicCryptoException {
		_MC_VerifyUpdate(h, data, len);
		_MC_VerifyFinal(h, sig, sigLen);
	}

	/* ---- digests and MACs ---- */

	private static String digestName(int mechanism) throws MagicCryptoException {
		switch (mechanism) {
		case Algorithm.MC_ALG_MD5:
		case Algorithm.MC_ALG_MD5_HMAC:
			return "MD5";
		case Algorithm.MC_ALG_SHA1:
		case Algorithm.MC_ALG_SHA1_HMAC:
			return "SHA1";
		case Algorithm.MC_ALG_SHA224:
			return "SHA224";
		case Algorithm.MC_ALG_SHA256:
		case Algorithm.MC_ALG_SHA256_HMAC:
			return "SHA256";
		case Algorithm.MC_ALG_SHA384:
			return "SHA384";
		case Algorithm.MC_ALG_SHA512:
		case Algorithm.MC_ALG_SHA512_HMAC:
			return "SHA512";
		default:
			throw new MagicCryptoException("Unsupported Algorithm");
		}
	}

	static void _MC_DigestInit(long h, int mechanism) throws MagicCryptoException {
		try {
			session(h).digest = MessageDigest.getInstance(digestName(mechanism).replace("SHA", "SHA-"));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new MagicCryptoException("Unsupported Algorithm");
		}
	}

	static void _MC_DigestUpdate(long h, byte[] data, int len) throws MagicCryptoException {
		session(h).digest.update(data, 0, len);
	}

	static byte[] _MC_DigestFinal(long h) throws MagicCryptoException {
		return session(h).digest.digest();
	}

	static byte[] _MC_Digest(long h, byte[] data, int len) throws MagicCryptoException {
		_MC_DigestUpdate(h, data, len);
		return _MC_DigestFinal(h);
	}

	static void _MC_CreateMacInit(long h, int mechanism, long key) throws MagicCryptoException {
		Session s = session(h);
		try {
			String name = "Hmac" + digestName(mechanism);
			s.mac = Mac.getInstance(name);
			s.mac.init(new SecretKeySpec((byte[]) object(key), name));
		} catch (MagicCryptoException e) {
			throw e;
		} catch (Exception e) {
			throw new MagicCryptoException("MCAPI_INVALID_KEY");
		}
	}

	static void _MC_CreateMacUpdate(long h, byte[] data, int len) throws MagicCryptoException {
		session(h).mac.update(data, 0, len);
	}

	static byte[] _MC_CreateMacFinal(long h) throws MagicCryptoException {
		return session(h).mac.doFinal();
	}

	static byte[] _MC_CreateMac(long h, byte[] data, int len) throws MagicCryptoException {
		_MC_CreateMacUpdate(h, data, len);
		return _MC_CreateMacFinal(h);
	}

	static void _MC_VerifyMacInit(long h, int mechanism, long key) throws MagicCryptoException {
		_MC_CreateMacInit(h, mechanism, key);
	}

	static void _MC_VerifyMacUpdate(long h, byte[] data, int len) throws MagicCryptoException {
		_MC_CreateMacUpdate(h, data, len);
	}

	static void _MC_VerifyMacFinal(long h, byte[] mac, int len) throws MagicCryptoException {
		byte[] expected = _MC_CreateMacFinal(h);
		byte[] given = new byte[len];
		System.arraycopy(mac, 0, given, 0, len);
		if (!MessageDigest.isEqual(expected, given))
			throw new MagicCryptoException("MCAPI_VERIFY_FAIL");
	}

	static void _MC_VerifyMac(long h, byte[] data, int len, byte[] mac, int macLen) throws MagicCryptoException {
		_MC_VerifyMacUpdate(h, data, len);
		_MC_VerifyMacFinal(h, mac, macLen);
	}

	/* ---- block ciphers ---- */

	private static final class CipherInfo {
		final String name;
		final int keyLength;
		final boolean zenvetia;

		CipherInfo(String name, int keyLength, boolean zenvetia) {
			this.name = name;
			this.keyLength = keyLength;
			this.zenvetia = zenvetia;
		}
	}

	private static CipherInfo cipherOf(int mechanism) throws MagicCryptoException {
		switch (mechanism) {
		case Algorithm.MC_ALG_DES:
			return new CipherInfo("DES", 8, false);
		case Algorithm.MC_ALG_3DES_3KEY:
			return new CipherInfo("DESede", 24, false);
		case Algorithm.MC_ALG_SEED:
			return new CipherInfo("SEED", 16, true);
		case Algorithm.MC_ALG_AES_128BITKEY:
			return new CipherInfo("AES", 16, false);
		case Algorithm.MC_ALG_AES_192BITKEY:
			return new CipherInfo("AES", 24, false);
		case Algorithm.MC_ALG_AES_256BITKEY:
			return new CipherInfo("AES", 32, false);
		default:
			throw new MagicCryptoException("Unsupported Algorithm");
		}
	}

	private static void cipherInit(long h, int opmode, int mechanism, int encMode, long key, byte[] iv, int ivLen) throws MagicCryptoException {
		Session s = session(h);
		CipherInfo info = cipherOf(mechanism);
		String mode = encMode == EncryptMode.MC_ALGMODE_ECB ? "ECB" : encMode == EncryptMode.MC_ALGMODE_CBC ? "CBC" : null;
		if (mode == null)
			throw new MagicCryptoException("Unsupported Algorithm");
		try {
			String transformation = info.name + "/" + mode + "/PKCS5Padding";
			if (info.zenvetia) {
				zenvetia.core.provider.ZenveTia.addProvider();
				s.cipher = Cipher.getInstance(transformation, "ZenveTia_advance");
			} else {
				s.cipher = Cipher.getInstance(transformation);
			}
			SecretKeySpec k = new SecretKeySpec((byte[]) object(key), info.name);
			if (mode.equals("CBC")) {
				byte[] v = new byte[ivLen];
				System.arraycopy(iv, 0, v, 0, ivLen);
				s.cipher.init(opmode, k, new IvParameterSpec(v));
			} else {
				s.cipher.init(opmode, k);
			}
		} catch (MagicCryptoException e) {
			throw e;
		} catch (Exception e) {
			throw new MagicCryptoException("MCAPI_INVALID_KEY");
		}
	}

	private static byte[] cipherUpdate(long h, byte[] data, int len) throws MagicCryptoException {
		byte[] out = session(h).cipher.update(data, 0, len);
		return out == null ? new byte[0] : out;
	}

	private static byte[] cipherFinal(long h) throws MagicCryptoException {
		try {
			return session(h).cipher.doFinal();
		} catch (MagicCryptoException e) {
			throw e;
		} catch (Exception e) {
			throw new MagicCryptoException("MCAPI_INVALID_DATA");
		}
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] r = new byte[a.length + b.length];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	static void _MC_EncryptInit(long h, int mechanism, int encMode, long key, byte[] iv, int ivLen) throws MagicCryptoException {
		cipherInit(h, Cipher.ENCRYPT_MODE, mechanism, encMode, key, iv, ivLen);
	}

	static byte[] _MC_EncryptUpdate(long h, byte[] data, int len) throws MagicCryptoException {
		return cipherUpdate(h, data, len);
	}

	static byte[] _MC_EncryptFinal(long h) throws MagicCryptoException {
		return cipherFinal(h);
	}

	static byte[] _MC_Encrypt(long h, byte[] data, int len) throws MagicCryptoException {
		return concat(cipherUpdate(h, data, len), cipherFinal(h));
	}

	static void _MC_DecryptInit(long h, int mechanism, int encMode, long key, byte[] iv, int ivLen) throws MagicCryptoException {
		cipherInit(h, Cipher.DECRYPT_MODE, mechanism, encMode, key, iv, ivLen);
	}

	static byte[] _MC_DecryptUpdate(long h, byte[] data, int len) throws MagicCryptoException {
		return cipherUpdate(h, data, len);
	}

	static byte[] _MC_DecryptFinal(long h) throws MagicCryptoException {
		return cipherFinal(h);
	}

	static byte[] _MC_Decrypt(long h, byte[] data, int len) throws MagicCryptoException {
		return concat(cipherUpdate(h, data, len), cipherFinal(h));
	}
}
