/*
 * Keeps an in-memory PKCS#12 key store and moves it to and from files, byte arrays, streams and
 * PEM text. setCertificate writes each certificate type under a fixed alias, so a second call for
 * the same type replaces the first. The private key is rebuilt through the RSA key factory, and
 * its random value is attached as a bag attribute. Readers find an entry through getAlias by the
 * certificate's key usage bits. The password given to load or store is kept in a field that
 * getAlias later uses, so lookups that rely on it need one of those calls first.
 */
package com.sg.welleza.api.pkcs12;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERSequence;
import com.ellazo.security.asn1.kisa.KISAObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.Attribute;
import com.ellazo.security.certpath.CertPathCollector;
import org.bouncycastle.jce.interfaces.PKCS12BagAttributeCarrier;
import com.sg.welleza.api.exception.SGCertificateException;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGPrivateKey;
import com.sg.welleza.api.key.SGPrivateKeyGenerator;
import com.sg.welleza.api.key.impl.NPKICertificate;
import com.sg.welleza.api.key.impl.NPKIPrivateKey;
import com.sg.welleza.api.util.PEMUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertPathBuilderException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Enumeration;
import java.util.List;

import zenvetia.core.provider.rsa.RSAPrivateCrtKey;

/**
 * PKCS12 Object 저장소
 * PKCS12의 기본 으로 File형태로 저장 제공
 * byte[] 사용하여 로드 저장 생성 사용 가능.
 */

public class SGPKCS12 {
	/**
	 * Type codes passed to getAlias and the getters. getAlias tests key usage bit 0
	 * (digitalSignature) for SIGN_CERT and bit 2 (keyEncipherment) for KM_CERT.
	 */
	public final static int SIGN_CERT = 0; //signCert
	public final static int KM_CERT = 1; //KmCert
	/**
	 * RSA factory used by both setCertificate overloads to rebuild the supplied key as a provider
	 * key.
	 */
	KeyFactory keyFactory = null;
	private KeyStore store = null;
	/**
	 * Last password passed to load or store. getAlias uses it to probe entries that hold no key,
	 * and it stays null until one of those calls runs.
	 */
	private char [] password = null;

	/**
	 * 생성자
	 * @throws SGCryptoException
	 */
	public SGPKCS12() throws SGCryptoException {
		try {
			// Starts from an empty store of the provider's PKCS12 type. Loading with a null stream
			// is what initialises it, and any later load replaces the contents.
			store = KeyStore.getInstance("PKCS12-3DES-40RC2", "KICA"); //$NON-NLS-1$
			store.load(null, null);
			keyFactory = KeyFactory.getInstance("RSA", "KICA");
		} catch (NoSuchAlgorithmException e) {
			throw new SGCryptoException(e);
		} catch (NoSuchProviderException e) {
			throw new SGCryptoException(e);
		} catch (KeyStoreException e) {
			throw new SGCryptoException(e);
		} catch (CertificateException e) {
			throw new SGCryptoException(e);
		} catch (IOException e) {
			throw new SGCryptoException(e);
		}
	}
	/**
	 * Turns a key from the store into the encoded SGPrivateKey form protected with password,
	 * keeping the random value if the key carries one. getPrivateKeyBytes calls it with the same
	 * password that unlocked the key.
	 */
	private byte [] toEncryptedPrivateKey (PrivateKey key, String password) throws SGCryptoException {     
		byte [] rand = null;
		RSAPrivateCrtKey privateKey;
		try {
			PrivateKeyInfo keyInfo = PrivateKeyInfo.getInstance(ASN1Object.fromByteArray(key.getEncoded()));
			
			// First source of the random is an id_randomNum attribute inside the PKCS#8
			// attributes. Only the first value of the first matching attribute is taken.
			if (keyInfo.getAttributes() != null) {
				Enumeration<?> en = keyInfo.getAttributes().getObjects();
				while (en.hasMoreElements()) {
					Attribute attr = Attribute.getInstance(en.nextElement());
					if ((attr.getAttrType().equals(KISAObjectIdentifiers.id_randomNum))
							&& (attr.getAttrValues() != null)
							&& (attr.getAttrValues().getObjectAt(0) != null)) {
						rand = DERBitString.getInstance(attr.getAttrValues().getObjectAt(0)).getBytes();
						break;
					}
				}
			}
			// A key read from the store carries the random as a bag attribute.
			if (rand == null && key instanceof PKCS12BagAttributeCarrier
					&& ((PKCS12BagAttributeCarrier) key).getBagAttribute(KISAObjectIdentifiers.id_randomNum) != null) {
				rand = DERBitString.getInstance(((PKCS12BagAttributeCarrier) key).getBagAttribute(KISAObjectIdentifiers.id_randomNum)).getBytes();
			}
			// Only the inner private key structure is kept. The generator below receives no
			// attributes, so the random found above has to be passed to it separately.
			privateKey = new RSAPrivateCrtKey(keyInfo.getPrivateKey().getDEREncoded());
		} catch (Exception e) {
			throw new SGCryptoException(e);
		}
			
		SGPrivateKeyGenerator pkg = new SGPrivateKeyGenerator(privateKey);
		SGPrivateKey pri = null;
		// Without a random, the generator is called with the password alone.
		if (rand != null) {
			pri = pkg.generate(password, rand);
		} else {
			pri = pkg.generate(password);
		}
			
		return pri.getEncoded();
	}

	/**
	 * Serialises the store with the given password. Unlike getEncoded, it does not record the
	 * password for later getAlias calls.
	 */
	public byte[] encode(String password) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try {
			store.store(buffer, password.toCharArray());
		} catch (KeyStoreException e) {
			throw new IOException(e.getMessage());
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e.getMessage());
		} catch (CertificateException e) {
			throw new IOException(e.getMessage());
		}
		return buffer.toByteArray();
	}
	
	/**
	 * Returns the alias of the first entry, in store order, whose certificate has the usage bit
	 * for type; any other type value never matches and gives null. If that entry holds no key, the
	 * alias that getCertificateAlias reports for the same certificate is returned instead, and
	 * that alias may differ. An UnrecoverableKeyException is swallowed and also gives null.
	 */
	public String getAlias(int type){
		try {

			Enumeration<String> en = store.aliases();
			while (en.hasMoreElements()) {
				String alias = en.nextElement();
				X509Certificate cert = (X509Certificate)store.getCertificate(alias);
				boolean usage[] = cert.getKeyUsage();

				// sign cert: digitalSignature, km cert: keyEncipherment
				if ((type == 0 && usage[0]) || (type == 1 && usage[2])) {
					if (!store.isKeyEntry(alias) && store.getKey(alias, password) == null) {
						return store.getCertificateAlias(cert);
					}
					return alias;
				}
			}
			return null;
		} catch (UnrecoverableKeyException e) {
			
		} catch (KeyStoreException e) {
			throw new IllegalStateException(e.getMessage());
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e.getMessage());
		}
		return null;
		
	}

	/**
	 * Builds a DER SEQUENCE of the signing entry's chain without its first certificate, in reverse
	 * order. A chain [user, CA, root] gives SEQUENCE {root, CA}, and a one-certificate chain gives
	 * an empty SEQUENCE. Returns null when there is no signing entry or no chain.
	 */
	public byte[] getCaPubs() throws SGCertificateException {
		String alias = getAlias(0);
		if(alias == null)
			return null;
		
		Certificate certs[];
		try {
			certs = store.getCertificateChain(alias);
		} catch (KeyStoreException e) {
			
			throw new SGCertificateException(e);
		}
		
		if (certs == null)
			return null;

		ASN1EncodableVector vec = new ASN1EncodableVector();
		try {
			for (int i = certs.length - 1; i > 0; i--) {
				vec.add(ASN1Object.fromByteArray(certs[i].getEncoded()));
			}
		} catch (CertificateEncodingException e) {
			throw new SGCertificateException("CertificateEncodingException", e); //$NON-NLS-1$
		} catch (IOException e) {
			throw new SGCertificateException("IOException", e); //$NON-NLS-1$
		}

		DERSequence seq = new DERSequence(vec);

		return seq.getDEREncoded();
	}

	public SGCertificate getCertificate(int type)
		throws SGPKCS12Exception, SGCertificateException {
		byte[] data = getCertificateBytes(type);
		if (data == null)
			return null;

		return new NPKICertificate(data);
	}
	/**
	 * Returns the DER encoding of the entry's own certificate, or null when no alias matches type.
	 */
	public byte [] getCertificateBytes (int type)
		throws SGPKCS12Exception, SGCertificateException {
		String alias = getAlias(type);
		if (alias == null) {
			return null;
		}

		try {
			if (store.getCertificate(alias) == null) {
				return null;
			}

			return store.getCertificate(alias).getEncoded();
		} catch (CertificateEncodingException e) {
			throw new SGPKCS12Exception(e);
		} catch (KeyStoreException e) {
			throw new SGPKCS12Exception(e);
		}
	}
	
	/**
	 * Wraps every chain certificate in an NPKICertificate, in the store's chain order, which puts
	 * the end-entity certificate first.
	 */
	public SGCertificate[] getCertificateChain (int type) throws SGCertificateException {
		String alias = getAlias(type);
		if (alias == null) {
			return null;
		}
		Certificate[] chain;
		try {
			chain = store.getCertificateChain(alias);
		} catch (KeyStoreException e) {
			throw new SGCertificateException(e);
		}
		if (chain == null) {
			return null;
		}

		int i = 0;
		try {
			SGCertificate[] Certs = new SGCertificate[chain.length];
			for (; i < chain.length; i++) {
				Certs[i] = new NPKICertificate(chain[i].getEncoded());
			}
			return Certs;
		} catch (CertificateEncodingException e) {
			throw new SGCertificateException(e);
		}
	}

	/**
	 * Gives the same bytes as encode, but goes through store(OutputStream, String), so the
	 * password is also saved for getAlias.
	 */
	public byte[] getEncoded(String password) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		store(buffer, password);

		return buffer.toByteArray();
	}

	/**
	 * Recovers the entry's key with password, which must match the password the key entry was
	 * protected with. Recovery failures are printed and give null, just like a missing alias.
	 */
	public PrivateKey getKey(int type, String password) { 
		String alias = getAlias(type);
		if (alias == null)
			return null;
		try {
			return (PrivateKey) store.getKey(alias, password.toCharArray());
		} catch (UnrecoverableKeyException e) {
			e.printStackTrace();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The key is returned in the encoded, password-protected form built by toEncryptedPrivateKey
	 * and tagged with type.
	 */
	public SGPrivateKey getPrivateKey(int type, String password) throws SGCryptoException {
		byte[] data = getPrivateKeyBytes(type, password);
		if (data == null)
			return null;

		return new NPKIPrivateKey(data, type, password);
	}
	public byte [] getPrivateKeyBytes (int type, String password) throws SGCryptoException {
		PrivateKey key = getKey(type, password);
		if (key == null) {
			return null;
		}
		return toEncryptedPrivateKey(key, password);
	}

	/**
	 * Reads the file into the store, replacing its contents, and closes the stream even when
	 * loading fails. An error while closing is ignored.
	 */
	public void load(String filePath, String password) throws IOException {
		FileInputStream stream = null;
		try {
			stream = new FileInputStream(filePath);
			load(stream, password);
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Stores key and the given chain under the fixed alias for type, replacing any entry already
	 * there. Certs should start with the key's own certificate, because the store pairs the key
	 * with the chain's first element. key must be an NPKIPrivateKey for the cast below.
	 */
	public void setCertificate(int type, SGCertificate[] Certs, SGPrivateKey key)
		throws SGPKCS12Exception, SGCryptoException {
		String alias = null;
		if (type == KM_CERT) {
			alias = "01000000";
		} else if (type == SIGN_CERT) {
			alias = "02000000";
		} else {
			throw new IllegalArgumentException("Illegal Certificate Type: type("
				+ type + ")");
		}

		Certificate[] Certs_X509 = new Certificate[(Certs.length)];
		for (int i = 0; i < Certs.length; i++) {
			Certs_X509[i] = Certs[i].getX509Certificate();
		}

		try {
			PrivateKey privateKey = null;
			try {
				// The cast below relies on the factory's key implementing
				// PKCS12BagAttributeCarrier. That lets the random ride along as a bag attribute,
				// where toEncryptedPrivateKey finds it again after a reload.
				privateKey = keyFactory
					.generatePrivate(new PKCS8EncodedKeySpec(
						((NPKIPrivateKey) key).getPrivateKey()
							.getEncoded()));
				if (key.getRandom() != null) {
					((PKCS12BagAttributeCarrier) privateKey).setBagAttribute(
						KISAObjectIdentifiers.id_randomNum,
						new DERBitString(key.getRandom()));
				}
			} catch (InvalidKeySpecException e) {
				throw new SGPKCS12Exception(e);
			}

			// The entry is protected with the key's own password, not the store password later
			// given to store, so getKey must be given that key password.
			store.setKeyEntry(alias, privateKey, key.getPassword()
				.toCharArray(), Certs_X509);
		} catch (KeyStoreException e) {
			throw new SGPKCS12Exception(e);
		}
	}

	/**
	 * Writes the store to the file, creating or truncating it, and records password the same way
	 * store(OutputStream, String) does.
	 */
	public void store(String filePath, String password) throws IOException {
		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(filePath);
			store(stream, password);
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Wraps the bytes from getEncoded in PEM text with PKCS12 markers.
	 */
	public String toString(String password) throws IOException {
		return PEMUtil.toPEM(getEncoded(password),
			"-----BEGIN PKCS12-----", "-----END PKCS12-----");
	}

	public void load(byte [] data, String password) throws IOException {
		load(new ByteArrayInputStream(data), password);
	}
	
	/**
	 * Saves password before writing, so getAlias can use it afterwards even if writing then fails.
	 */
	public void store(OutputStream stream, String password) throws IOException {
		this.password = password.toCharArray();
		try {
			store.store(stream, password.toCharArray());
		} catch (KeyStoreException e) {
			throw new IOException(e.getMessage());
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e.getMessage());
		} catch (CertificateException e) {
			throw new IOException(e.getMessage());
		}
	}
	
	/**
	 * Replaces the store's contents. The password is kept for getAlias even if loading fails.
	 */
	public void load(InputStream stream, String password) throws IOException {		
		this.password = password.toCharArray();
		try {
			store.load(stream, password.toCharArray());
		} catch (CertificateException e) {
			throw new IOException(e.getMessage());
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * Works like the array overload, except the chain is downloaded by CertPathCollector from
	 * myCert. myCert must be an NPKICertificate and key an NPKIPrivateKey. A
	 * CertPathBuilderException from the download becomes an SGPKCS12Exception.
	 */
	public void setCertificate(int type, SGCertificate myCert, SGPrivateKey key)
	throws SGPKCS12Exception, SGCryptoException
	{
		String alias = null;
		if (type == KM_CERT) {
			alias = "01000000";
		} else if (type == SIGN_CERT) {
			alias = "02000000";
		} else {
			throw new IllegalArgumentException("Illegal Certificate Type: type("
				+ type + ")");
		}

		try {
			NPKICertificate cert = (NPKICertificate) myCert;
			CertPathCollector collector = new CertPathCollector();
			List list = collector.downloadCertPath(
				1, cert.getX509Certificate());
	
			Certificate[] certs = new Certificate[list.size()];
			list.toArray(certs);

			PrivateKey privateKey = null;
			try {
				privateKey = keyFactory
					.generatePrivate(new PKCS8EncodedKeySpec(
						((NPKIPrivateKey) key).getPrivateKey()
							.getEncoded()));
				if (key.getRandom() != null) {
					((PKCS12BagAttributeCarrier) privateKey).setBagAttribute(
						KISAObjectIdentifiers.id_randomNum,
						new DERBitString(key.getRandom()));
				}
			} catch (InvalidKeySpecException e) {
				throw new SGPKCS12Exception(e);
			}

			store.setKeyEntry(alias, privateKey, key.getPassword()
				.toCharArray(), certs);
		} catch (CertPathBuilderException e) {
			throw new SGPKCS12Exception(e);
		} catch (KeyStoreException e) {
			throw new SGPKCS12Exception(e);
		}
	}
	
	/**
	 * Creates the empty store, then loads filePath into it with password.
	 */
	public SGPKCS12(String filePath, String password) 
		throws SGCryptoException, IOException {
		this();
		load(filePath, password);
	}
}
