/*
 * Builds signed DID documents and standalone signed proofs from an asymmetric key set, and offers
 * helpers for random identifiers, nonces, UTC timestamps and key-pair generation. Both signing
 * paths choose the signature type from the key set's algorithm name ("EdDSA" or "RSA"; anything
 * else throws NoSuchAlgorithmException). They fill a Proof with a fresh Base58-encoded 20-byte
 * challenge, a UTC creation time and purpose "authentication", then sign with the private key. A
 * null or empty domain falls back to DidRegistryInfo.domain. Formatting and parsing share one
 * pattern, so getUTCTimeString and getDatefromUTCString round-trip at whole-second precision.
 */
package com.soltato.dsdid.utility;

import com.soltato.dsdid.DIDGenerator;
import com.soltato.dsdid.crypto.AsymmKeySet;
import com.soltato.dsdid.crypto.KeySetGeneratorEdDSA;
import com.soltato.dsdid.crypto.KeySetGeneratorRSA;
import com.soltato.dsdid.diddoc.DidDocument;
import com.soltato.dsdid.diddoc.pubkey.PublicKeyEd25519Signature2018;
import com.soltato.dsdid.diddoc.pubkey.PublicKeyRsaSignature2018;
import com.soltato.dsdid.didprops.proof.Proof;
import com.soltato.dsdid.signature.ProofSigner;
import kr.re.etri.did.utility.Base582;
import kr.re.etri.did.utility.Base64Url2;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.codec.digest.DigestUtils;

public class DidUtility {
	
	/**
	 * Every formatter and parser here uses this pattern; the literal 'Z' is only correct because
	 * each one is set to UTC, and milliseconds are not kept.
	 */
	private static final String RFC3389_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'"; 
	private static final boolean IS_WINDOWS = System.getProperty("os.name").contains("indow"); 
	private static final Gson DIDGSON = ExtHelper.getDidGson();
	/**
	 * Matched case-sensitively against AsymmKeySet.getAlgorithm(), so a key set reporting "rsa"
	 * would be rejected.
	 */
	private static String ALG_RSA = "RSA";
	private static String ALG_EdDSA = "EdDSA";
	
	/**
	 * Produces a new document with a fresh DID, one public key, an authentication entry pointing
	 * at that key, created and updated dates, and a proof. Signing is the last step, after every
	 * other property is set.
	 */
	private static DidDocument generateDidDoc(AsymmKeySet keySet, String method, String domain) throws Exception {
		if (DidUtility.isBlank(domain)) {
			domain = DidRegistryInfo.domain;
		}
		
		// 1. Create DID
		String did = DIDGenerator.generate(method, DidRegistryInfo.methodSpecificIdLength).toString();
		DidDocument didDocument = new DidDocument(did);
		
		String publicKeyId;
		String pubkeyType;

		// 2. Set id, controller, and publicKey property
		String keyType = keySet.getAlgorithm(); 
		if (ALG_EdDSA.equals(keyType)) {
			PublicKeyEd25519Signature2018 publicKeyEd25519Signature2018 = new PublicKeyEd25519Signature2018();
			// The id comes from the document's candidate helper with prefix "keys-". The same id
			// is reused for authentication and for the proof's verificationMethod, so all three
			// refer to the one key.
			publicKeyEd25519Signature2018.setId(didDocument.getPublicKeyIdCandidate("keys-"));
			publicKeyEd25519Signature2018.setController(didDocument.getDid());
			publicKeyEd25519Signature2018.setPublicKeyEncoded(keySet.getPublicKeyEncoded());
			didDocument.addPublicKey(publicKeyEd25519Signature2018);
			publicKeyId = publicKeyEd25519Signature2018.getId();
			pubkeyType = publicKeyEd25519Signature2018.getType();
		}
		else if (ALG_RSA.equals(keyType)) {
			PublicKeyRsaSignature2018 publicKeyRsaSignature2018 = new PublicKeyRsaSignature2018(); 				
			publicKeyRsaSignature2018.setId(didDocument.getPublicKeyIdCandidate("keys-"));
			publicKeyRsaSignature2018.setController(didDocument.getDid());
			publicKeyRsaSignature2018.setPublicKeyEncoded(keySet.getPublicKeyEncoded());
			didDocument.addPublicKey(publicKeyRsaSignature2018);
			publicKeyId = publicKeyRsaSignature2018.getId();
			pubkeyType = publicKeyRsaSignature2018.getType();
		}
		else {
			throw new NoSuchAlgorithmException("unsupported algorithm type: " + keyType);
		}
		
		// 3. Add Authentication
		didDocument.addAuthentication(publicKeyId);
		
		// 4. Set created, updated date
		didDocument.setCreated(new Date());
		didDocument.setUpdated(new Date());
		
		// 5. Generate Proof
		Proof proof = new Proof();
		// The proof type is copied from the public key object chosen above, so an Ed25519 key and
		// an RSA key each get their own matching type.
		proof.setType(pubkeyType);
		proof.setChallenge(Base582.encode(DidRegistryInfo.getChallenge()));
		// A new SimpleDateFormat is built on each call because instances are not thread-safe and
		// must not be shared across threads.
		SimpleDateFormat sdf = new SimpleDateFormat(RFC3389_DATE_FORMAT, Locale.US);
	    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		String created = sdf.format(new Date());
		proof.setCreated(created);
		proof.setProofPurpose("authentication");
		proof.setDomain(domain);
		proof.setVerificationMethod(publicKeyId);

		// 6. Sign and add proof
		didDocument.sign(proof, keySet.getPrivateKeyEncoded());
		
		return didDocument;
	}
	
	/**
	 * Returns exactly size random URL-safe characters. The byte count is a multiple of 3, sized so
	 * the encoding is longer than size. For size 30: (30/4+1)*3 = 24 bytes, which encode to 32
	 * characters, cut to 30. Size 0 yields an empty string.
	 */
	public static String generateMethodSpecificId(int size) throws UnsupportedEncodingException{
		SecureRandom ds = new SecureRandom();
		byte[] ba = new byte[(size / 4 + 1) * 3];
		ds.nextBytes(ba);
		
		return Base64Url2.encodeBase64Url(ba).substring(0, size);
	}
	
	/**
	 * The nonce is the SHA-1 hex digest of the current time in milliseconds, returned as the UTF-8
	 * bytes of the 40-character hex text, not as the raw digest. Two calls in the same millisecond
	 * return the same value.
	 */
	public static byte[] generateNonce() throws UnsupportedEncodingException{
		byte[] nonce = null;
		
		Date now = new Date();
		String time = String.valueOf(now.getTime());
		nonce = DigestUtils.shaHex(time).getBytes("utf-8");
		
		return nonce;
	}
	
	/**
	 * Signs the target text and returns whatever ProofSigner.sign returns. Unlike generateDidDoc,
	 * no verificationMethod is set here, and specifyType is not read.
	 */
	public static Proof generateProof(String target, String specifyType, AsymmKeySet keySet, String domain) throws Exception {
		if (DidUtility.isBlank(domain)) {
			domain = DidRegistryInfo.domain;
		}
		
		String keyType = keySet.getAlgorithm(); 
		String signType;
		if (ALG_EdDSA.equals(keyType)) {
			// Fixed type names: "EdDSA" maps to "Ed25519Signature2018" and "RSA" maps to
			// "RsaSignature2018".
			signType = "Ed25519Signature2018";
		}
		else if (ALG_RSA.equals(keyType)) {
			signType = "RsaSignature2018";
		}
		else {
			throw new NoSuchAlgorithmException("unsupported algorithm type: " + keyType);
		}

		
		// 1. Generate proof
		Proof proof = new Proof();
		proof.setType(signType);
		proof.setChallenge(Base582.encode(DidRegistryInfo.getChallenge()));
		SimpleDateFormat sdf = new SimpleDateFormat(RFC3389_DATE_FORMAT, Locale.US);
	    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		String created = sdf.format(new Date());
		proof.setCreated(created);
		proof.setProofPurpose("authentication");
		proof.setDomain(domain);
		
		// 2. Sign and return proof
		ProofSigner proofSigner = new ProofSigner(); 
		proof = proofSigner.sign(target, proof, keySet.getPrivateKeyEncoded());
		
		return proof;
	}
	
	/**
	 * Reads the text as UTC in the shared pattern and throws ParseException if it does not match.
	 * SimpleDateFormat.parse(String) only needs a matching prefix, so any text after the final 'Z'
	 * is ignored.
	 */
	public static Date getDatefromUTCString(String utcTime) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(RFC3389_DATE_FORMAT, Locale.US);
	    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

		return sdf.parse(utcTime);
	}
	
	public static AsymmKeySet getEdd25519KeyPair() throws NoSuchAlgorithmException, InvalidKeySpecException {
		return KeySetGeneratorEdDSA.generateEdDSA();
	}
	
	/**
	 * The default RSA key size is 2048 bits; the overload below takes a caller-chosen size.
	 */
	public static AsymmKeySet getRSAKeyPair() throws Exception {
		return KeySetGeneratorRSA.generateRSA(2048);
	}
	
	public static String getUTCTimeString(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat(RFC3389_DATE_FORMAT, Locale.US);
	    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
	    return sdf.format(date);
	}
	
	/**
	 * Only null or zero length counts as blank; a string of spaces is not blank.
	 */
	public static boolean isBlank(String str) {
		if (str == null || str.length() <= 0) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public static AsymmKeySet getRSAKeyPair(int keysize) throws Exception {
		return KeySetGeneratorRSA.generateRSA(keysize);
	}
}
