/*
 * Wraps a `javax.crypto.Cipher` from the provider "ZenveTia_advance". Initializing with a
 * certificate or public key sets encrypt mode. Initializing with a private key first decrypts the
 * PKCS#5-protected key with its password, then extracts the raw RSA key and uses the given mode,
 * which is decrypt by default. After that, `engineUpdate` and `engineDoFinal` stream data through
 * the cipher. Provider and key errors become `SGCryptoException`s carrying message keys.
 */
package com.sg.welleza.api.crypto.impl;

import com.gpki.gpkiapi.pkcs.Pkcs5;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import com.sg.welleza.api.crypto.RsaCipherSPI;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.exception.SGException;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGPrivateKey;
import com.sg.welleza.api.util.SGUtil;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import zenvetia.core.provider.rsa.RSAPrivateCrtKey;

/**
 * RSA cipher on the ZenveTia_advance provider. A certificate or public key inits encrypt mode, and
 * a private key inits the mode given.
 */
public class GPKIRsaCipher extends RsaCipherSPI {
	/**
	 * This is the transformation name passed to `Cipher.getInstance`; the no-argument constructor
	 * keeps "RSA".
	 */
	protected String algorithm = "RSA";
	protected Cipher cipher;

	private static final String[] asCipherAlgo = { "RSA", "RSA-OAEPv2_1" };
	
	// constructor
	public GPKIRsaCipher() {
		;
	}

	public GPKIRsaCipher(String algorithm) {
		this.algorithm = algorithm;
	}

	private boolean isValidAlgorithm(String algorithm) {
		boolean rtrn = false;
		
		for (int i = 0; i < asCipherAlgo.length; i++) {
			if (this.algorithm.equals(asCipherAlgo[i])) {
				rtrn = true;
			}
		}

		return rtrn;
	}

	public byte[] engineDoFinal(byte[] in, int offset, int len) throws SGCryptoException {
		byte [] enc = null;

		try {
			// Relies on one of the `engineInit` overloads having set `cipher`. Block-size and
			// padding failures are rethrown under their own message keys.
			enc = cipher.doFinal(in, offset, len);
		} catch (IllegalBlockSizeException e) {
			throw new SGCryptoException("sg.cipher.wrongBlockSize", e);
		} catch (BadPaddingException e) {
			throw new SGCryptoException("sg.common.noSuchPadding", e);
		}

		return enc;
	}

	/**
	 * RSA 암호화용 Cipher Module 초기화
	 */
	public void engineInit(SGCertificate certificate) throws SGCryptoException {
		try {
			// Decodes the certificate's encoding to reach its public key; decoding failures are
			// reported as `encryptInitFail`.
			PublicKey pubKey = SGUtil.getAsn1Decode(certificate.getEncoded()).getPublicKey();

			engineInit(pubKey);
		} catch (SGException e) {
			throw new SGCryptoException("sg.cipher.encryptInitFail", e);
		}
	}

	/**
	 * Cipher Module Update
	 */
	public byte[] engineUpdate(byte[] in, int offset, int len) throws SGCryptoException {
		
		byte [] encUpdated;

		if(this.cipher == null){
			throw new SGCryptoException("sg.cipher.moduleInitFail");
		}

		try{
			// `Cipher.update` may return null when the input does not yet complete any output, and
			// that null is returned unchanged.
			encUpdated = cipher.update(in, offset, len);
		}catch(ArrayIndexOutOfBoundsException e){
			throw new SGCryptoException("sg.common.arrayIndexOutOfBounds", e);
		}catch(Exception e){
			throw new SGCryptoException("sg.cipher.updateFail", e);
		}

		return encUpdated;
	}

	public void engineInit(PublicKey pubkey) throws SGCryptoException {
		try {
			// Fails with `noSuchProvider` unless "ZenveTia_advance" is registered with the JCA.
			// Mode 1 here equals `Cipher.ENCRYPT_MODE`.
			cipher = Cipher.getInstance(algorithm, "ZenveTia_advance");
			// mode 1: encrypt
			cipher.init(1, pubkey);
		} catch (NoSuchAlgorithmException e) {
			Object objs[] = { algorithm };
			throw new SGCryptoException("sg.cipher.invalidAlgorithm", objs, e);
		} catch (NoSuchProviderException e) {
			throw new SGCryptoException("sg.common.noSuchProvider", e);
		} catch (NoSuchPaddingException e) {
			throw new SGCryptoException("sg.common.noSuchPadding", e);
		} catch (InvalidKeyException e) {
			throw new SGCryptoException("sg.common.invalidPublicKey", e);
		} catch (Exception e) {
			throw new SGCryptoException("sg.cipher.encryptInitFail", e);
		}
	}

	/**
	 * Cipher Module 초기화
	 */
	public void engineInit(SGPrivateKey priv) throws SGCryptoException {
		// mode 2: decrypt
		engineInit(2, priv);
	}

	/**
	 * @param mode cipher mode (1: encrypt, 2: decrypt)
	 * RSA 암호화용 Cipher Module 초기화
	 */
	public void engineInit(int mode, SGPrivateKey priv) throws SGCryptoException {
		ASN1Sequence pki_seq = null;
		
		try {
			// `priv.getEncoded()` must be a PKCS#5-encrypted key that `priv.getPassword()` can
			// open; a wrong password surfaces through the final catch as `decryptInitFail`.
			Pkcs5 pkcs5 = new Pkcs5();
			/*
			 * PrivateKeyInfo에서 ASN1 PrivateKey Sequence를 뽑아낸다.
			 */
			pki_seq = ASN1Sequence.getInstance(ASN1Object.fromByteArray(
				pkcs5.decrypt(priv.getEncoded(), priv.getPassword()).getKey()));
			
			/*
			 *  PrivateKey Sequence 세번째 Object 는 private Key 값이다. 
			 */
			RSAPrivateCrtKey rsaPriKey =  new RSAPrivateCrtKey(
				ASN1OctetString.getInstance(pki_seq.getObjectAt(2)).getOctets());

			// PKCS#8 PrivateKeyInfo is the sequence version, algorithm, privateKey. Index 2 is
			// therefore the OCTET STRING holding the RSA key, which is rebuilt as an
			// `RSAPrivateCrtKey`.
			cipher = Cipher.getInstance(algorithm, "ZenveTia_advance");
			// `mode` is passed straight through: 1 encrypts with the private key and 2 decrypts.
			cipher.init(mode, rsaPriKey);
		} catch (NoSuchAlgorithmException e) {
			Object objs[] = { algorithm };
			throw new SGCryptoException("sg.cipher.invalidAlgorithm", objs, e);
		}catch (NoSuchProviderException e) {
			throw new SGCryptoException("sg.common.noSuchProvider", e);
		}catch (NoSuchPaddingException e) {
			throw new SGCryptoException("sg.common.noSuchPadding", e);
		}catch (InvalidKeyException e) {
			throw new SGCryptoException("sg.cipher.invalidPrivateKey", e);
		}catch (Exception e) {
			// Any other failure, such as ASN.1 parsing or Pkcs5 errors, is reported as
			// `decryptInitFail` even when `mode` is 1.
			throw new SGCryptoException("sg.cipher.decryptInitFail", e);
		}
	}
}
