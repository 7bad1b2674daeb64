/*
 * Static crypto helpers for the authenticator. They cover random bytes and SHA-256, restoring
 * PKCS#8 private keys, signing with the algorithm chosen by a UAF algorithm code, and encoding
 * public keys. Key handles are wrapped and unwrapped with AES-GCM under a 32-byte key from
 * generateWrapKey. Every failure is rethrown as AuthException carrying the underlying message.
 */
package com.ellazo.android.fido.uaf.auth.crypto;

import com.ellazo.android.fido.uaf.auth.common.AuthException;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.ECPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 인증장치 암호 연산 클래스 (UAF 알고리즘 코드: 1/2 = ECDSA P-256 raw/DER, 3/4 = RSA PSS, 5/6 = RSA PKCS#1 v1.5;
 * 공개키 형식: 256 = EC raw, 257 = EC DER, 258 = RSA raw, 259 = RSA DER)
 */
public class CryptoHelper {
	/**
	 * A single SecureRandom instance is shared by all callers, for IVs, wrap keys and caller
	 * buffers.
	 */
	private static final SecureRandom random = new SecureRandom();

	public static void generateRandom(byte[] buffer) throws AuthException {
		if (buffer == null)
			throw new AuthException("난수 버퍼가 없음");
		random.nextBytes(buffer);
	}

	public static byte[] hashWithSHA256(byte[] data) throws AuthException {
		try {
			return MessageDigest.getInstance("SHA-256").digest(data);
		} catch (Exception e) {
			throw new AuthException("SHA-256 해시 실패: " + e.getMessage());
		}
	}

	private static boolean isEC(short alg) {
		// Only codes 1 and 2 select EC. Any other code, including unknown ones, is treated as RSA.
		return alg == 1 || alg == 2;
	}

	private static String signatureName(short alg) {
		switch (alg) {
			case 1:
			case 2:
				return "SHA256withECDSA";
			case 3:
			case 4:
				return "SHA256withRSA/PSS";
			default:
				// Codes 5 and 6 end here, and so does any unlisted code, which silently falls back
				// to PKCS#1 v1.5.
				return "SHA256withRSA";
		}
	}

	public static PrivateKey getPrivateKeyfromBytes(byte[] encoded, short alg) throws AuthException {
		try {
			// The key factory family has to match the algorithm code; an EC key parsed with the
			// RSA factory fails and becomes an AuthException.
			return KeyFactory.getInstance(isEC(alg) ? "EC" : "RSA").generatePrivate(new PKCS8EncodedKeySpec(encoded));
		} catch (Exception e) {
			throw new AuthException("개인키 복원 실패: " + e.getMessage());
		}
	}

	/** ECDSA raw(1)는 DER 서명을 r||s 64바이트로 바꾼다. */
	public static byte[] sign(PrivateKey key, byte[] data, short alg) throws AuthException {
		try {
			Signature sig = Signature.getInstance(signatureName(alg));
			sig.initSign(key);
			sig.update(data);
			byte[] der = sig.sign();
			// Only code 1 is converted to the 64-byte r||s form. Code 2 and all RSA codes return
			// the provider's encoding as is.
			return alg == 1 ? derToRaw(der) : der;
		} catch (Exception e) {
			throw new AuthException("서명 실패: " + e.getMessage());
		}
	}

	/** EC raw(256)는 04||X||Y 비압축 점, 그 밖은 X.509 SubjectPublicKeyInfo */
	public static byte[] getPublicKeyBytesfromPublicKey(PublicKey key, short format, short alg) throws AuthException {
		// The raw form is used only when both format is 256 and the key really is EC. Any other
		// combination returns getEncoded, and the alg argument is not consulted.
		if (format == 256 && key instanceof ECPublicKey) {
			ECPublicKey ec = (ECPublicKey) key;
			byte[] ret = new byte[65];
			ret[0] = 0x04;
			// BigInteger.toByteArray can give 33 bytes, with a leading sign byte, or fewer than 32
			// bytes. copyUnsigned right-aligns each coordinate into its fixed 32-byte slot.
			copyUnsigned(ec.getW().getAffineX().toByteArray(), ret, 1);
			copyUnsigned(ec.getW().getAffineY().toByteArray(), ret, 33);
			return ret;
		}
		return key.getEncoded();
	}

	public static byte[] generateWrapKey() throws AuthException {
		byte[] key = new byte[32];
		generateRandom(key);
		return key;
	}

	/** AES-GCM: 결과는 IV(12) || 암호문 */
	public static byte[] encryptwithWrapKey(byte[] wrapKey, byte[] data) throws AuthException {
		try {
			// A fresh random 12-byte IV is made on every call. It is stored as the prefix so that
			// decryptwithWrapKey can recover it.
			byte[] iv = new byte[12];
			generateRandom(iv);
			Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
			// Uses a 128-bit tag, so the output length is 12 + data.length + 16. For example, 100
			// bytes of data give 128 bytes.
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(wrapKey, "AES"), new GCMParameterSpec(128, iv));
			byte[] enc = c.doFinal(data);
			byte[] ret = new byte[iv.length + enc.length];
			System.arraycopy(iv, 0, ret, 0, iv.length);
			System.arraycopy(enc, 0, ret, iv.length, enc.length);
			return ret;
		} catch (AuthException e) {
			throw e;
		} catch (Exception e) {
			throw new AuthException("KeyHandle 암호화 실패: " + e.getMessage());
		}
	}

	public static byte[] decryptwithWrapKey(byte[] data, byte[] wrapKey) throws AuthException {
		try {
			Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
			// The IV is read from bytes 0..11 and everything after is ciphertext plus tag. A wrong
			// key or altered data fails the tag check, and input shorter than 12 bytes also fails;
			// both end in AuthException.
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(wrapKey, "AES"), new GCMParameterSpec(128, data, 0, 12));
			return c.doFinal(data, 12, data.length - 12);
		} catch (Exception e) {
			throw new AuthException("KeyHandle 복호화 실패: " + e.getMessage());
		}
	}

	private static void copyUnsigned(byte[] src, byte[] dst, int offset) {
		// Copies the last min(len, 32) bytes, right-aligned, into dst[offset..offset+31]. A
		// 33-byte value drops its leading byte. A 31-byte value leaves dst[offset] at zero from
		// the new array.
		int len = Math.min(src.length, 32);
		System.arraycopy(src, src.length - len, dst, offset + 32 - len, len);
	}

	private static byte[] derToRaw(byte[] der) {
		byte[] ret = new byte[64];
		// Reads a DER ECDSA signature assuming a two-byte SEQUENCE header, so the r INTEGER length
		// sits at index 3. For 30 45 02 21 00.. the r length is 33, and ptr becomes 3+1+33+1 = 38,
		// the s length byte.
		int ptr = 3;
		int rLen = der[ptr] & 0xff;
		byte[] r = new byte[rLen];
		System.arraycopy(der, ptr + 1, r, 0, rLen);
		ptr += 1 + rLen + 1;
		int sLen = der[ptr] & 0xff;
		byte[] s = new byte[sLen];
		System.arraycopy(der, ptr + 1, s, 0, sLen);
		copyUnsigned(r, ret, 0);
		copyUnsigned(s, ret, 32);
		return ret;
	}
}
