/*
 * Provides the cryptographic building blocks for a CMS-style envelope. These are random symmetric
 * keys, PKCS#7 signing with an NPKI certificate, RSA wrapping of a key, SEED encryption of data,
 * and DER reassembly of signed data. The static block initialises SGAPI once when the class loads,
 * before any method here runs. signData and buildSignedData are instance methods and the rest are
 * static; no state is kept between calls.
 */
package com.ellazo.android.kfido.authenticator.kfido;

import com.ellazo.android.kfido.asm.db.AsmConfigCodec;
import com.sg.welleza.api.SGAPI;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.exception.SGPkcs7Exception;
import com.sg.welleza.api.key.impl.NPKICertificate;
import com.sg.welleza.api.key.impl.NPKIPrivateKey;
import com.sg.welleza.api.pkcs7.SGSignedDataGenerator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * CMS 암호화/서명 헬퍼 클래스
 */
public final class CmsHelper {
	
	static {
		SGAPI.init();
	}
	
	/**
	 * 대칭키를 생성
	 * 
	 * @param alg
	 *            대칭키 알고리즘 (null이면 SEED로 간주)
	 * @return {@link SecretKey}
	 * @throws Exception
	 */
	public static SecretKey createRandomKey(String alg) throws Exception {
		if (alg == null)
			alg = "SEED"; // default

		// The key is always 16 random bytes whatever alg is; alg only labels the key spec.
		byte[] keyBytes = new byte[16];
		SecureRandom rand = new SecureRandom();
		rand.nextBytes(keyBytes);
		SecretKey key = new SecretKeySpec(keyBytes, alg);

		return key;
	}

	/**
	 * NPKI 서명용 데이터 생성
	 * 
	 * @param cert
	 *            NPKI 인증서
	 * @param prvKey
	 *            NPKI 개인키
	 * @param dataToBeSigned
	 *            서명대상 데이터
	 * @return NPKI 서명용 데이터
	 * @throws SGPkcs7Exception
	 * @throws SGCryptoException
	 */
	public final byte[] signData(NPKICertificate cert, NPKIPrivateKey prvKey, byte[] dataToBeSigned)
			throws SGPkcs7Exception, SGCryptoException {

		String digestAlg = "SHA1";

		X509Certificate x509Cert = cert.getX509Certificate();
		// When the public key reports this algorithm identifier, the digest stays SHA1 and the
		// certificate's signature algorithm is not consulted.
		boolean isKcdsa = x509Cert.getPublicKey().getAlgorithm().equals("1.2.410.200004.1.21");

		if (!isKcdsa) {
			// 서명 알고리즘에 맞춰 digest 알고리즘을 선택
			String sigAlg = cert.getSigAlgName();

			// Maps the signature algorithm name to a digest name; for example, SHA256withRSA or
			// SHA256withKCDSA gives SHA-256. An unrecognised name is passed through unchanged as
			// the digest name.
			if ("SHA1withRSA".equals(sigAlg) || "SHA1withKCDSA".equals(sigAlg))
				digestAlg = "SHA1";
			else if ("HAS160withRSA".equals(sigAlg) || "HAS160withKCDSA".equals(sigAlg))
				digestAlg = "HAS-160";
			else if ("MD5withRSA".equals(sigAlg) || "MD5withKCDSA".equals(sigAlg))
				digestAlg = "MD5";
			else if ("SHA256withRSA".equals(sigAlg) || "SHA256withKCDSA".equals(sigAlg))
				digestAlg = "SHA-256";
			else
				digestAlg = sigAlg;
		}

		SGSignedDataGenerator sgGen;
		sgGen = new SGSignedDataGenerator(digestAlg);

		sgGen.init(0);
		sgGen.addSignerCertificate(cert, prvKey);
		sgGen.update(dataToBeSigned);
		return sgGen.getEncoded();
	}

	/**
	 * RSA 암호화 수행
	 * 
	 * @param cert
	 *            X509 인증서
	 * @param key
	 *            RSA 암호화 대상 키
	 * @return 암호문 바이트열
	 * @throws Exception
	 */
	public static byte[] encryptWithRsa(X509Certificate cert, SecretKey key) throws Exception {

		// Encrypts the raw key bytes with the certificate's public key using PKCS#1 v1.5 padding,
		// so the result is a single RSA block.
		Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsaCipher.init(Cipher.ENCRYPT_MODE, cert);
		return rsaCipher.doFinal(key.getEncoded());
	}

	public static byte[] concatRecords(ArrayList<AsmConfigCodec> list) throws IOException {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Records are serialised in list order and concatenated; an empty list yields an encoded
		// empty octet string.
		for (int i = 0; i < list.size(); i++)
			baos.write(list.get(i).serialize());

		byte[] ret = DerUtil.encodeOctetString(baos.toByteArray());
		// 태그를 문맥 태그 [1] 로 교체
		ret[0] = (byte) 0xA1;
		return ret;
	}

	public static byte[] encryptWithSeed(SecretKey key, byte[] data) throws Exception {
		com.ellazo.android.fido.uaf.auth.crypto.Cipher sgCipher = com.ellazo.android.fido.uaf.auth.crypto.Cipher.getInstance("SEED/CBC/PKCS5Padding");
		// The SEED cipher is keyed with the raw key bytes; the padding lets data of any length be
		// encrypted.
		sgCipher.init(com.ellazo.android.fido.uaf.auth.crypto.Cipher.ENCRYPT_MODE, key.getEncoded());
		return sgCipher.doFinal(data);
	}

	public final byte[] buildSignedData(byte[] seqOfSignedData, byte[] target) {

		byte[][] parses = null;

		try {

			// Splits the input into its top-level DER elements.
			parses = DerUtil.parseElements(seqOfSignedData);

			// A two-element input is treated as a wrapper. The second element's tag is rewritten
			// to SEQUENCE so it can be parsed, and the fields of its first inner element replace
			// the element list.
			if (parses.length == 2) {
				parses[1][0] = 0x30;
				parses = DerUtil.parseElements(DerUtil.parseElements(parses[1])[0]);
			}

			if (parses.length < 4) {
				System.err.println(" error. data is not signed data. ");
			}

			ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
			// Copies every field except the last one unchanged; the last field holds the signer
			// information.
			for (int i = 0; i < parses.length - 1; i++) {
				baos1.write(parses[i]);
			}

			// Parses the content of the last field and splits its first element into parts; any
			// further elements in that field are dropped.
			byte[][] parseSigner = DerUtil.parseElements(DerUtil
					.parseContent(parses[parses.length - 1])[0]);

			// 서명자 정보의 요소 뒤에 대상 데이터를 덧붙여 다시 구성
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			for (int i = 0; i < parseSigner.length; i++) {
				baos.write(parseSigner[i]);
			}
			// Appending target after the signer's parts makes it part of the rebuilt signer
			// structure.
			baos.write(target);

			// The rebuilt signer is wrapped as a SEQUENCE inside an octet string and takes the
			// place of the original last field.
			baos1.write(DerUtil.encodeOctetString(DerUtil.encodeSequence(baos.toByteArray())));

			byte[] dataParam = DerUtil.encodeSequence(baos1.toByteArray());

			ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
			// The rebuilt fields become content tagged [0] after this identifier, and both go into
			// one outer SEQUENCE.
			baos2.write(DerUtil.encodeOid("1.2.840.113549.1.7.2"));
			baos2.write(DerUtil.encodeTagged(dataParam, (byte) 0xa0));

			return DerUtil.encodeSequence(baos2.toByteArray());

		} catch (Exception e) {
			// Any parse or encoding failure returns null, so callers must check for it.
			e.printStackTrace();
			return null;
		}
	}
}
