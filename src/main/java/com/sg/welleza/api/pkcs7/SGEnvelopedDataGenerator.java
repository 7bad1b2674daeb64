package com.sg.welleza.api.pkcs7;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientIdentifier;
import org.bouncycastle.asn1.cms.RecipientInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.X509Name;
import com.sg.welleza.api.crypto.SGBlockCipher;
import com.sg.welleza.api.crypto.SGRsaCipher;
import com.sg.welleza.api.crypto.SGSecretKey;
import com.sg.welleza.api.crypto.SGSecretKeyFactory;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.exception.SGException;
import com.sg.welleza.api.exception.SGPkcs7Exception;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.impl.RAWCertificate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * {@link SGEnvelopedData} 데이터를 생성한다.<br>
 * 대칭키로 데이터를 암호화하고, 추가된 수신자 인증서의 공개키로 대칭키를 암호화한다.<br>
 */
public class SGEnvelopedDataGenerator implements DataGenerator
{
	/**
	 * Type values shared with SGEnvelopedData. Attached keeps the ciphertext inside the
	 * EnvelopedData; detached hands it back to the caller.
	 */
	public static final int ATTACHED = 0;
	public static final int DETACHED = 1;

	private String algorithm;

	private EncryptedContentInfo encryptedContentInfo;
	private ASN1Set recipientInfos;

	/** Attached으로 암호화한 결과를 저장하는 위치 */
	private ByteArrayOutputStream contents;

	/**
	 * List of SGCertificate. getRecipientList exposes this list itself, so changes made through it
	 * affect getEncoded.
	 */
	private List recipients;

	/** EnvelopedData의 타입 */
	private int type;
	private SGSecretKey secretKey;

	private SGBlockCipher cipher = null;

	public SGEnvelopedDataGenerator()
	{
		this.cipher = new SGBlockCipher();
		this.algorithm = this.cipher.getAlgorithm();
		this.type = ATTACHED;
		this.contents = new ByteArrayOutputStream();
		this.recipients = new ArrayList();
	}

	public SGEnvelopedDataGenerator(String algorithm)
	{
		this.cipher = new SGBlockCipher(algorithm);
		this.algorithm = algorithm;
		this.type = ATTACHED;
		this.contents = new ByteArrayOutputStream();
		this.recipients = new ArrayList();
	}

	//////////////////////////////////////////////////////////////////////////////
	// DataGenerator
	//////////////////////////////////////////////////////////////////////////////

	/**
	 * {@link SGCertificate}를 추가한다.<br>
	 * 
	 * @param recipient 추가시킬 {@link SGCertificate}
	 * 
	 * @throws IllegalArgumentException
	 */
	public void addRecipient(SGCertificate recipient) throws IllegalArgumentException
	{
		this.recipients.add(recipient);
	}

	/**
	 * SGPKCS7Data의 내용 처리를 종료한다.<br>
	 * 
	 * @return SGPKCS7Data의 내용 처리 결과
	 * 
	 * @throws SGPkcs7Exception 
	 * <li>{@link SGEnvelopedData} 바이트 배열을 생성할 때 오류가 발생한 경우<br>
	 */
	@Override
	public byte[] doFinal() throws SGPkcs7Exception
	{
		byte[] data = null;

		try
		{
			// In attached mode the final block joins the buffered ciphertext and null is returned.
			// In detached mode it goes back to the caller.
			data = this.cipher.doFinal();

			if (this.type == ATTACHED)
			{
				this.contents.write(data);

				data = null;
			}

			return data;
		}
		catch (SGCryptoException e)
		{
			throw new SGPkcs7Exception("sg.pkcs7.sysmetricKeyEncryptionFail", e);
		}
		catch (SGException e)
		{
			throw new SGPkcs7Exception("sg.pkcs7.sysmetricKeyEncryptionFail", e);
		}
		catch (IOException e)
		{
			throw new SGPkcs7Exception("sg.pkcs7.sysmetricKeyEncryptionFail", e);
		}
	}

	/**
	 * {@link SGEnvelopedData}의 인코딩된 바이트 배열을 반환한다.<br>
	 * 
	 * @return {@link SGEnvelopedData}의 인코딩된 바이트 배열
	 * 
	 * @throws SGPkcs7Exception 다음과 같은 경우 발생시킨다. <br>
	 * <li>개개의 {@link SGCertificate}로부터 {@link AlgorithmIdentifier}를 추출하는 과정에서 오류 발생<br>
	 * <li>{@link EncryptedContentInfo}를 생성하는 과정에서 오류 발생<br>
	 * <li>{@link ContentInfo}를 추출하는 과정에서 오류 발생<br>
	 * 
	 */
	@Override
	public byte[] getEncoded() throws SGPkcs7Exception
	{
		// Call after doFinal so that contents holds the full ciphertext. For DETACHED the
		// encrypted content is left absent, and the receiver must feed the ciphertext through
		// update separately.
		AlgorithmIdentifier encAlg;

		try
		{
			// The IV is stored as the algorithm parameter, which SGEnvelopedData.initBlockCipher
			// reads back. If init was not called, the missing key is reported as encodeingFail.
			encAlg = new AlgorithmIdentifier(new DERObjectIdentifier(this.cipher.getAlgorithmOID()), new DEROctetString(this.secretKey.getIv()));
		}
		catch (Exception e)
		{
			throw new SGPkcs7Exception("sg.pkcs7.encodeingFail", new Object[] { "SGEnvelopedData" }, e);
		}

		////////////////////////////
		// 1) EncryptedContentInfo 생성
		////////////////////////////
		EncryptedContentInfo encryptedInfo = new EncryptedContentInfo(CMSObjectIdentifiers.data, encAlg, this.type == ATTACHED ? new DEROctetString(contents.toByteArray()) : null);

		encryptedContentInfo = encryptedInfo;

		////////////////////////////
		// 2) EnvelopedData 생성
		////////////////////////////
		ASN1Set recipientInfos = getRecipientInfos(this.secretKey.getKey());
		this.recipientInfos = recipientInfos;

		// No originator info and no unprotected attributes are included.
		EnvelopedData envelopedData = new EnvelopedData(null, recipientInfos, encryptedInfo, null);

		ContentInfo contentInfo = new ContentInfo(CMSObjectIdentifiers.envelopedData, envelopedData);

		return contentInfo.getDEREncoded();
	}

	/**
	 * SGEnvelopedData의 String 정보를 반환한다.<br>
	 * 
	 * @return SGEnvelopedData의 String 정보
	 * 
	 * @throws SGPkcs7Exception 
	 * <li>byte 배열을 인코딩 하는 과정에서 오류 발생시 발생<br>
	 */
	public String getEncodedString() throws SGPkcs7Exception
	{
		return P7Utillities.toPEM(this.getEncoded());
	}

	/**
	 * {@link EncryptedContentInfo}를 반환한다.<br>
	 * 
	 * @return {@link EncryptedContentInfo}
	 */
	public EncryptedContentInfo getEncryptedContentInfo()
	{
		return encryptedContentInfo;
	}

	/**
	 * index에 해당하는 {@link SGCertificate}를 반환한다.<br>
	 * 
	 * @param index 얻어오려는 {@link SGCertificate}의 위치
	 * 
	 * @return index에 해당하는 {@link SGCertificate}를 반환한다.
	 */
	public SGCertificate getRecipient(int index)
	{
		return (SGCertificate) this.recipients.get(index);
	}

    RecipientIdentifier getRecipientIdentifier(SGCertificate recipient)
        throws SGCryptoException
    {
        // Raw certificates are identified by a subject key identifier, taken from their encoding
        // read as SubjectPublicKeyInfo. All other certificates are identified by issuer and serial
        // number.
        if (recipient instanceof RAWCertificate) {
			ASN1OctetString ski;
			try {
				SubjectKeyIdentifier skiObj = SubjectKeyIdentifier
						.getInstance(SubjectPublicKeyInfo
								.getInstance(ASN1Object
										.fromByteArray(recipient.getEncoded())));
				ski = ASN1OctetString.getInstance(skiObj.getDERObject());
			} catch (IOException ioEx) {
				throw new SGCryptoException(
						"Failed to parse the certificate of recipient.", ioEx);
			}
			return RecipientIdentifier.getInstance(ski);
        } else {
			IssuerAndSerialNumber issuerAndSN = new IssuerAndSerialNumber(
					(X509Name) recipient.getX509Certificate().getIssuerDN(),
					recipient.getX509Certificate().getSerialNumber());
            return RecipientIdentifier.getInstance(issuerAndSN);
        }
    }

	/**
	 * {@link SGCertificate}의 List를 반환한다.<br>
	 * 
	 * @return {@link SGCertificate}의 List
	 */
	public List getRecipientList()
	{
		return this.recipients;
	}

	/**
	 * Recipient Informations를 반환한다.<br>
	 * 
	 * @return Recipient Informations를 반환한다.
	 */
	public ASN1Set getRecipientInfos()
	{
		return recipientInfos;
	}

	/** 
	 * {@link SGEnvelopedDataGenerator}을 초기화 하고 EnvelopedData 생성에 필요한 정보를 설정한다.<br>
	 *  
	 * @param type 생성할 {@link SGEnvelopedData}의 타입
	 * 
	 * @throws SGPkcs7Exception 매개변수의 값이 잘못되었을 때 발생<br>
	 */
	public void init(int type, SGSecretKey key) throws SGPkcs7Exception
	{
		this.type = type;
		this.secretKey = key;
		try
		{
			// 1: 암호화 모드
			this.cipher.init(1, key);
		}
		catch (SGCryptoException e)
		{
			throw new SGPkcs7Exception("sg.pkcs7.sysmetricKeyEncryptionFail", e);
		}
		catch (SGException e)
		{
			throw new SGPkcs7Exception("sg.pkcs7.sysmetricKeyEncryptionFail", e);
		}
	}

	/** 
	 * {@link SGEnvelopedDataGenerator}을 ATTACHED 타입과 새로 생성한 대칭키로 초기화한다.<br>
	 *  
	 * @throws SGPkcs7Exception 초기화 과정에서 오류 발생시 발생<br>
	 */
	public void init() throws SGPkcs7Exception
	{
		this.init(ATTACHED);
	}

	public void init(int type) throws SGPkcs7Exception
	{
		// Each init call generates a fresh session key, so every message gets its own key.
		this.init(type, SGSecretKeyFactory.getInstance().generate(16, 16));
	}

	/**
	 * 모든설정을 초기화 한다.<br>
	 *  
	 */
	public void reset()
	{
		this.type = ATTACHED;
		// A new list is assigned, so a list obtained earlier from getRecipientList keeps its
		// entries. secretKey is cleared, so init must run again before more data is processed.
		this.recipients = new ArrayList();
		this.contents.reset();
		this.cipher.reset();

		secretKey = null;
		encryptedContentInfo = null;
		recipientInfos = null;
	}

	/**
	 * 구성원들이 설정된 {@link SGEnvelopedData}를 String으로 반환한다.<br>
	 * 
	 * @return 구성원들이 설정된 {@link SGEnvelopedData}의 문자열 정보
	 */
	@Override
	public String toString()
	{
		try
		{
			return P7Utillities.toPEM(this.getEncoded());
		}
		catch (SGPkcs7Exception e)
		{
			throw new IllegalStateException(e.toString());
		}
	}

	@Override
	public byte[] update(byte[] data) throws SGPkcs7Exception
	{
		return update(data, 0, data.length);
	}

	/**
	 * One RSA cipher is reused, re-initialised with each recipient's public key in list order.
	 * Duplicate certificates produce duplicate entries.
	 */
	private ASN1Set getRecipientInfos(byte[] key) throws SGPkcs7Exception
	{
		ASN1EncodableVector ret = new ASN1EncodableVector();

		try
		{
			SGRsaCipher rsa = new SGRsaCipher("RSA");

			for (int i = 0; i < recipients.size(); i++)
			{
				AlgorithmIdentifier keyEncAlg = new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption);

				rsa.init((SGCertificate) recipients.get(i));

				byte[] encKey = rsa.doFinal(key);
				if (encKey == null) throw new SGPkcs7Exception("sg.pkcs7.sysmetricKeyEncryptionFail");
				ret.add(new RecipientInfo(new KeyTransRecipientInfo(getRecipientIdentifier((SGCertificate) recipients.get(i)), keyEncAlg, new DEROctetString(encKey))));
			}
		}
		catch (SGCryptoException e)
		{
			throw new SGPkcs7Exception("sg.pkcs7.sysmetricKeyEncryptionFail");
		}

		return new DERSet(ret);
	}

	@Override
	public byte[] update(byte[] data, int offset, int length) throws SGPkcs7Exception
	{
		try
		{
			byte[] result = this.cipher.update(data, offset, length);

			// In attached mode the ciphertext accumulates in contents and null is returned. In
			// detached mode it is returned to the caller.
			if (this.type == ATTACHED)
			{
				this.contents.write(result);

				result = null;
			}

			return result;
		}
		catch (SGCryptoException e)
		{
			throw new SGPkcs7Exception("sg.pkcs7.sysmetricKeyEncryptionFail", e);
		}
		catch (SGException e)
		{
			throw new SGPkcs7Exception("sg.pkcs7.sysmetricKeyEncryptionFail", e);
		}
		catch (IOException e)
		{
			throw new SGPkcs7Exception("sg.pkcs7.sysmetricKeyEncryptionFail", e);
		}
	}

	@Override
	public byte[] doFinal(byte[] data) throws SGPkcs7Exception
	{
		return doFinal(data, 0, data.length);
	}

	@Override
	public byte[] doFinal(byte[] data, int offset, int length) throws SGPkcs7Exception
	{
		try
		{
			byte[] result = this.cipher.doFinal(data, offset, length);

			if (this.type == ATTACHED)
			{
				this.contents.write(result);

				result = null;
			}

			return result;
		}
		catch (SGCryptoException e)
		{
			throw new SGPkcs7Exception("sg.pkcs7.sysmetricKeyEncryptionFail", e);
		}
		catch (SGException e)
		{
			throw new SGPkcs7Exception("sg.pkcs7.sysmetricKeyEncryptionFail", e);
		}
		catch (IOException e)
		{
			throw new SGPkcs7Exception("sg.pkcs7.sysmetricKeyEncryptionFail", e);
		}
	}
}
