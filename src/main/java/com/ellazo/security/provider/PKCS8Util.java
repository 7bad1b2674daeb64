/*
 * Decrypts and re-encrypts the DER EncryptedPrivateKeyInfo given to the constructor. decrypt
 * parses the algorithm identifier and gets a SEED key and IV from keyAndIv: SHA-1 rehashing for
 * seedCBCWithSHA1, PBKDF2 for PBES2. It then runs SEED-CBC over the encrypted data and keeps the
 * result in keyInfo. getPrivateKey, getPrivateKeyInfo, getRandom and encrypt(String) all read
 * keyInfo, so decrypt must succeed first. The static encrypt builds a new seedCBCWithSHA1
 * structure from a plain PrivateKeyInfo without any instance.
 */
package com.ellazo.security.provider;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.EncryptedPrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

import com.ellazo.security.asn1.kisa.KISAObjectIdentifiers;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Enumeration;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Encrypted PKCS#8 private keys of the NPKI key files: seedCBCWithSHA1 (PBKDF1) and PBES2
 * (PBKDF2 with SEED-CBC).
 */
public class PKCS8Util
{
	public static final String SEED_CBC_WITH_SHA1 = "1.2.410.200004.1.15";
	public static final String PBES2 = "1.2.840.113549.1.5.13";
	public static final String PBKDF2 = "1.2.840.113549.1.5.12";
	public static final String SEED_CBC = "1.2.410.200004.1.4";
	public static final String HMAC_SHA256 = "1.2.840.113549.2.9";

	/**
	 * The input as given; encrypt(String) parses it again to reuse its algorithm parameters.
	 */
	private final byte[] encrypted;
	/**
	 * Null until decrypt succeeds.
	 */
	private PrivateKeyInfo keyInfo;

	public PKCS8Util(byte[] encrypted)
	{
		this.encrypted = encrypted;
	}

	/**
	 * Decrypts the key with the password; a wrong password gives InvalidKeySpecException.
	 */
	public void decrypt(String password) throws Exception
	{
		EncryptedPrivateKeyInfo info = EncryptedPrivateKeyInfo.getInstance(ASN1Object.fromByteArray(encrypted));
		byte[][] keyIv = keyAndIv(info.getEncryptionAlgorithm(), password);
		// Only the SEED step and the parse of its output are caught, so a padding or structure
		// error from a wrong password becomes "wrong password". Unsupported algorithms or
		// malformed parameters from keyAndIv propagate unchanged.
		try {
			keyInfo = PrivateKeyInfo.getInstance(ASN1Object.fromByteArray(seed(false, keyIv[0], keyIv[1], info.getEncryptedData())));
		} catch (Exception e) {
			throw new InvalidKeySpecException("wrong password");
		}
	}

	/* The SEED key and IV of a seedCBCWithSHA1 or PBES2 (SEED-CBC) algorithm identifier. */
	private static byte[][] keyAndIv(AlgorithmIdentifier alg, String password) throws Exception
	{
		String oid = alg.getObjectId().getId();
		byte[] pw = password.getBytes("UTF-8");
		byte[] key;
		byte[] iv;
		// seedCBCWithSHA1 parameters are a SEQUENCE of a salt OCTET STRING and an iteration
		// INTEGER; the IV comes from the same derivation as the key.
		if (oid.equals(SEED_CBC_WITH_SHA1)) {
			ASN1Sequence params = (ASN1Sequence) alg.getParameters();
			byte[] salt = ((ASN1OctetString) params.getObjectAt(0)).getOctets();
			int iter = ((DERInteger) params.getObjectAt(1)).getValue().intValue();
			byte[][] keyIv = seedKeyAndIv(pw, salt, iter);
			key = keyIv[0];
			iv = keyIv[1];
		} else if (oid.equals(PBES2)) {
			// PBES2 parameters are a SEQUENCE holding the key derivation (OID, then salt,
			// iterations and optional further fields) and the encryption scheme (OID, then the
			// IV); only the scheme OID is checked.
			ASN1Sequence params = (ASN1Sequence) alg.getParameters();
			ASN1Sequence kdf = (ASN1Sequence) params.getObjectAt(0);
			ASN1Sequence scheme = (ASN1Sequence) params.getObjectAt(1);
			ASN1Sequence kdfParams = (ASN1Sequence) kdf.getObjectAt(1);
			byte[] salt = ((ASN1OctetString) kdfParams.getObjectAt(0)).getOctets();
			int iter = ((DERInteger) kdfParams.getObjectAt(1)).getValue().intValue();
			String prf = "PBKDF2WithHmacSHA1";
			// HMAC-SHA1 is the default PRF; any later field that is a SEQUENCE starting with the
			// HMAC_SHA256 OID switches it.
			for (int i = 2; i < kdfParams.size(); i++) {
				if (kdfParams.getObjectAt(i) instanceof ASN1Sequence
						&& ((DERObjectIdentifier) ((ASN1Sequence) kdfParams.getObjectAt(i)).getObjectAt(0)).getId().equals(HMAC_SHA256))
					prf = "PBKDF2WithHmacSHA256";
			}
			if (!((DERObjectIdentifier) scheme.getObjectAt(0)).getId().equals(SEED_CBC))
				throw new InvalidKeySpecException("not supported encryption scheme");
			iv = ((ASN1OctetString) scheme.getObjectAt(1)).getOctets();
			// SEED takes a 128-bit key, so 16 bytes are derived whatever key length the parameters
			// carry.
			key = pbkdf2(prf, password, salt, iter, 16);
		} else {
			throw new InvalidKeySpecException("not supported algorithm: " + oid);
		}
		return new byte[][] { key, iv };
	}

	/**
	 * Encrypts the PKCS#8 PrivateKeyInfo under the password (seedCBCWithSHA1, 2048 rounds).
	 */
	public static byte[] encrypt(byte[] privateKeyInfo, String password) throws Exception
	{
		// Eight random salt bytes and 2048 rounds are fixed here; decrypt reads both back from the
		// written parameters.
		byte[] salt = new byte[8];
		new SecureRandom().nextBytes(salt);
		int iter = 2048;
		byte[][] keyIv = seedKeyAndIv(password.getBytes("UTF-8"), salt, iter);
		AlgorithmIdentifier alg = new AlgorithmIdentifier(new DERObjectIdentifier(SEED_CBC_WITH_SHA1),
				new DERSequence(new org.bouncycastle.asn1.ASN1Encodable[] { new DEROctetString(salt), new DERInteger(iter) }));
		return new EncryptedPrivateKeyInfo(alg, seed(true, keyIv[0], keyIv[1], privateKeyInfo)).getDEREncoded();
	}

	/**
	 * Encrypts the decrypted key again under the password in this file's scheme, with a new salt
	 * and IV (PBES2 keeps its key derivation and iteration count).
	 */
	public byte[] encrypt(String password) throws Exception
	{
		AlgorithmIdentifier alg = EncryptedPrivateKeyInfo.getInstance(ASN1Object.fromByteArray(encrypted)).getEncryptionAlgorithm();
		// Any other scheme is rewritten as seedCBCWithSHA1 with a fresh salt and 2048 rounds,
		// whatever its old iteration count was.
		if (!alg.getObjectId().getId().equals(PBES2))
			return encrypt(getPrivateKeyInfo(), password);
		ASN1Sequence kdf = (ASN1Sequence) ((ASN1Sequence) alg.getParameters()).getObjectAt(0);
		ASN1Sequence kdfParams = (ASN1Sequence) kdf.getObjectAt(1);
		// The new salt keeps the old salt's length; the IV is 16 bytes, one SEED block.
		byte[] salt = new byte[((ASN1OctetString) kdfParams.getObjectAt(0)).getOctets().length];
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(salt);
		new SecureRandom().nextBytes(iv);
		ASN1EncodableVector params = new ASN1EncodableVector();
		params.add(new DEROctetString(salt));
		// Only index 0, the old salt, is replaced; the iteration count and any key length or PRF
		// fields are copied as they were.
		for (int i = 1; i < kdfParams.size(); i++)
			params.add(kdfParams.getObjectAt(i));
		alg = new AlgorithmIdentifier(new DERObjectIdentifier(PBES2), new DERSequence(new org.bouncycastle.asn1.ASN1Encodable[] {
				new DERSequence(new org.bouncycastle.asn1.ASN1Encodable[] { (DERObjectIdentifier) kdf.getObjectAt(0), new DERSequence(params) }),
				new DERSequence(new org.bouncycastle.asn1.ASN1Encodable[] { new DERObjectIdentifier(SEED_CBC), new DEROctetString(iv) }) }));
		// Deriving through keyAndIv on the identifier just built keeps the written parameters and
		// the key actually used in step.
		byte[][] keyIv = keyAndIv(alg, password);
		return new EncryptedPrivateKeyInfo(alg, seed(true, keyIv[0], keyIv[1], getPrivateKeyInfo())).getDEREncoded();
	}

	public PrivateKey getPrivateKey() throws Exception
	{
		// the key factory gets the key without the attributes
		PrivateKeyInfo plain = new PrivateKeyInfo(keyInfo.getAlgorithmId(), keyInfo.getPrivateKey());
		String alg = keyInfo.getAlgorithmId().getObjectId().getId().equals("1.2.840.113549.1.1.1") ? "RSA"
				: keyInfo.getAlgorithmId().getObjectId().getId();
		return KeyFactory.getInstance(alg).generatePrivate(new PKCS8EncodedKeySpec(plain.getDEREncoded()));
	}

	/** The decrypted PrivateKeyInfo, DER encoded. */
	public byte[] getPrivateKeyInfo()
	{
		return keyInfo.getDEREncoded();
	}

	/** The randomNum attribute of the key, or null. */
	public byte[] getRandom()
	{
		ASN1Set attrs = keyInfo.getAttributes();
		if (attrs == null)
			return null;
		// Returns the bits of the first value of the first id_randomNum attribute found.
		for (Enumeration en = attrs.getObjects(); en.hasMoreElements();) {
			Attribute attr = Attribute.getInstance(en.nextElement());
			if (attr.getAttrType().equals(KISAObjectIdentifiers.id_randomNum))
				return DERBitString.getInstance(attr.getAttrValues().getObjectAt(0)).getBytes();
		}
		return null;
	}

	/* PBKDF1 with SHA-1: key is the first 16 bytes, the IV the first 16 bytes of SHA-1 over the last 4. */
	private static byte[][] seedKeyAndIv(byte[] pw, byte[] salt, int iter) throws Exception
	{
		// Hashes iter times in all: SHA-1(pw || salt), then iter − 1 rehashes of the 20-byte
		// digest. So iter 2048 gives 2048 hashes, and iter 1 or less gives one.
		MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
		sha1.update(pw);
		sha1.update(salt);
		byte[] dk = sha1.digest();
		for (int i = 1; i < iter; i++)
			dk = sha1.digest(dk);
		byte[] key = new byte[16];
		System.arraycopy(dk, 0, key, 0, 16);
		// Bytes 16 to 19 of the last digest are hashed once more, and the IV is the first 16 of
		// those 20 bytes.
		byte[] tail = new byte[4];
		System.arraycopy(dk, 16, tail, 0, 4);
		byte[] iv = new byte[16];
		System.arraycopy(sha1.digest(tail), 0, iv, 0, 16);
		return new byte[][] { key, iv };
	}

	private static byte[] pbkdf2(String prf, String password, byte[] salt, int iter, int len) throws Exception
	{
		// PBEKeySpec takes the length in bits, so 16 bytes asks for 128.
		return SecretKeyFactory.getInstance(prf).generateSecret(new PBEKeySpec(password.toCharArray(), salt, iter, len * 8)).getEncoded();
	}

	private static byte[] seed(boolean encrypt, byte[] key, byte[] iv, byte[] data) throws Exception
	{
		// PaddedBufferedBlockCipher pads with PKCS#7 by default, so encrypting 100 bytes gives
		// 112.
		PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new SEEDEngine()));
		cipher.init(encrypt, new ParametersWithIV(new KeyParameter(key), iv));
		// getOutputSize is an upper bound; when decrypting, doFinal strips the padding, so a
		// 112-byte buffer holds 100 bytes and is cut to n.
		byte[] out = new byte[cipher.getOutputSize(data.length)];
		int n = cipher.processBytes(data, 0, data.length, out, 0);
		n += cipher.doFinal(out, n);
		byte[] result = new byte[n];
		System.arraycopy(out, 0, result, 0, n);
		return result;
	}
}
