package com.sg.welleza.api.pkcs7;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import com.ellazo.security.util.OID;
import com.sg.welleza.api.crypto.SGBlockCipher;
import com.sg.welleza.api.crypto.SGRsaCipher;
import com.sg.welleza.api.crypto.SGSecretKey;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.exception.SGException;
import com.sg.welleza.api.exception.SGPkcs7Exception;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGPrivateKey;

import java.io.ByteArrayOutputStream;
import java.security.AlgorithmParameters;
import java.util.Enumeration;

/**
 * <p>
 * 암호화 메시지 해석 과정은 다음과 같이 진행된다.<br>
 * 1) 클라이언트 PC에 설치되어 있는 인증서를 이용<br>
 * 2) 인증서 소유자의 개인키를 이용해 메시지에 붙어오는 공유키를 복호화<br>
 * 3) 복호화한 공유키를 이용해 데이터를 복호화<br>
 * 
 * @see DataParser
 */
public class SGEnvelopedData extends SGPKCS7Data implements DataParser
{
	/**
	 * Set by doDecode from the content encryption algorithm. Its OID names the block cipher and
	 * its parameters carry the IV.
	 */
	private AlgorithmIdentifier encAlg;
	ASN1Set recipientInfos;
	private SGCertificate recipientCert;
	private SGPrivateKey recipientKey;
	private SGSecretKey secretKey;

	private SGBlockCipher cipher = null;

	EncryptedContentInfo encryptedContentInfo;

	ContentInfo contentInfo;

	/** 초기화시 데이터를 저장하는 위치 */
	private ByteArrayOutputStream contents;

	/** EnvelopedData의 타입 (0: attached, 1: detached) */
	private int type;

	/**
	 * {@link SGEnvelopedData}를 생성한다.<br>
	 */
	public SGEnvelopedData()
	{
		this.type = 0;
		this.cipher = null;
		this.contents = new ByteArrayOutputStream();
	}

	//////////////////////////////////////////////////////////////////////////////
	// DataParser
	//////////////////////////////////////////////////////////////////////////////

	/**
	 * 주어진 data에 해당하는 SGEnvelopedData를 초기화한다.<br>
	 * 
	 * @param data SGEnvelopedData에 해당하는 바이트 배열
	 *
	 * @exception SGPkcs7Exception data가 잘못되었거나 해독하는 도중 오류 발생시 발생<br>
	 */
	public void doDecode(byte[] data) throws SGPkcs7Exception
	{
		ContentInfo contentInfo = SGPKCS7Data.getContentInfo(data);

		this.contentInfo = contentInfo;

		EnvelopedData envelopedData;

		try
		{
			envelopedData = EnvelopedData.getInstance((contentInfo.getContent()));
		}
		catch (Exception e)
		{
			throw new SGPkcs7Exception("sg.pkcs7.decodeingFail", new Object[] { "SGEnvelopedData" }, e);
		}

		// initBlockCipher reads these three fields, so doDecode must always run before it.
		this.encryptedContentInfo = envelopedData.getEncryptedContentInfo();
		this.encAlg = this.encryptedContentInfo.getContentEncryptionAlgorithm();
		this.recipientInfos = envelopedData.getRecipientInfos();
	}

	/**
	 * SGPKCS7Data의 내용 처리를 종료하고 {@link SGEnvelopedData} 바이트 배열을 반환한다.<br>
	 * 
	 * @return SGPKCS7Data의 내용 처리 결과
	 * 
	 * @throws SGPkcs7Exception 
	 * <li>생성된 {@link SGEnvelopedData} 바이트 배열의 처리 과정에서 오류가 발생시 발생
	 */
	@Override
	public byte[] doFinal() throws SGPkcs7Exception
	{
		byte[] data = null;

		// Attached input was only buffered by update, so the whole message is decoded and
		// decrypted here in one pass.
		if (this.type == 0)
		{
			//////////////////////////////////////////////////////////////////
			// Attached Type일 경우는 Decode한후 복호화 해야한다.
			//////////////////////////////////////////////////////////////////
			byte[] encoded = contents.toByteArray();
			// Clearing the buffer lets the same instance take another attached message. The cipher
			// is rebuilt for each one.
			contents.reset();
			doDecode(encoded);

			// blockcipher initialize
			initBlockCipher();

			ASN1OctetString encryptedContent = encryptedContentInfo.getEncryptedContent();

			if (encryptedContent == null)
			{
				throw new IllegalArgumentException("Invalid EnvelopedData: Content is null!!");
			}
			data = encryptedContent.getOctets();

			try
			{
				// The plaintext is also kept in contentData.
				this.contentData = cipher.doFinal(data);
			}
			catch (SGCryptoException e)
			{
				throw new SGPkcs7Exception("sg.pkcs7.sysmetricKeyEncryptionFail", e);
			}
			return this.contentData;
		}

		// Detached path, taken for any type other than 0. It finishes the stream set up by
		// initDetached or setDetachedData.
		try
		{
			data = cipher.doFinal();
		}
		catch (SGCryptoException e)
		{
			throw new SGPkcs7Exception("sg.pkcs7.sysmetricKeyEncryptionFail", e);
		}
		catch (SGException e)
		{
			throw new SGPkcs7Exception("sg.pkcs7.sysmetricKeyEncryptionFail", e);
		}
		
		return data;
	}

	/**
	 * {@link SGEnvelopedData}의 {@link ContentInfo}를 반환한다.<br>
	 * 
	 * @return {@link SGEnvelopedData}의 {@link ContentInfo}
	 */
	public ContentInfo getContentInfo()
	{
		return contentInfo;
	}

	/**
	 * {@link SGEnvelopedData}의 인코딩된 바이트 배열을 반환한다.<br>
	 * 
	 * @return {@link SGEnvelopedData}의 인코딩된 바이트 배열
	 */
	@Override
	public byte[] getEncoded()
	{
		return this.contentInfo.getDEREncoded();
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
	 * 암호화 알고리즘 OID를 반환한다.<br>
	 * 
	 * @return 암호화 알고리즘 OID
	 * 
	 */
	public String getEncryptionAlgOID()
	{
		return this.encAlg.getObjectId().getId();
	}

	/**
	 * 암호화 알고리즘 파라메터를 반환한다.<br>
	 * 
	 * @return 암호화 알고리즘 파라메터
	 */
	public AlgorithmParameters getEncryptionAlgParams()
	{
		try
		{
			// Any failure here surfaces as an unchecked RuntimeException rather than
			// SGPkcs7Exception.
			AlgorithmParameters ap = AlgorithmParameters.getInstance(OID.getAlgName(this.getEncryptionAlgOID()), "ZenveTia_advance");

			ap.init(this.encAlg.getParameters().getDERObject().getDEREncoded());

			return ap;
		}
		catch (Exception e)
		{
			throw new RuntimeException("exception getting encryption parameters " + e);
		}
	}

	/**
	 * Recipient Info를 반환한다.<br>
	 * 
	 * @return Recipient Info 에 해당하는 {@link ASN1Set}
	 */
	public ASN1Set getRecipientInfos()
	{
		return recipientInfos;
	}

	/**
	 * {@link SGEnvelopedData}를 초기화 및 설정한다.<br>
	 * 
	 * @param type {@link SGEnvelopedData}의 종류
	 * @param cert 공개키
	 * @param key 개인키
	 * 
	 * @throws SGPkcs7Exception 매개변수가 잘못되었거나 해독하는 도중 오류 발생시 발생<br>
	 */
	public void init(int type, SGCertificate cert, SGPrivateKey key) throws SGPkcs7Exception
	{
		// Type 1 does not decode here, so the cipher stays null until setDetachedData supplies the
		// EnvelopedData. Any value other than 0 is treated as detached by update and doFinal.
		this.type = type;
		this.recipientCert = cert;
		this.recipientKey = key;
	}

	/**
	 * ATTACHED 타입으로 {@link SGEnvelopedData}를 설정한다.<br>
	 * 
	 * @param cert 공개키
	 * @param key 개인키
	 */
	public void initAttached(SGCertificate cert, SGPrivateKey key)
	{
		this.type = 0;
		this.recipientCert = cert;
		this.recipientKey = key;
	}

	/**
	 * DETACHED 타입으로 {@link SGEnvelopedData}를 설정한다.<br>
	 * 
	 * @param cert 공개키
	 * @param key 개인키
	 * @param data {@link SGEnvelopedData}의 정보
	 * 
	 * @throws SGPkcs7Exception data가 잘못되었거나 해독하는 도중 오류 발생시 발생<br>
	 */
	public void initDetached(SGCertificate cert, SGPrivateKey key, byte[] data) throws SGPkcs7Exception
	{
		// 1) DETACHED 타입 설정
		this.type = 1;
		this.recipientCert = cert;
		this.recipientKey = key;

		// 2) EnvelopedData 설정
		doDecode(data);

		// 3) BlockCipherData 초기화
		initBlockCipher();
	}

	/**
	 * DETACHED 타입으로 {@link SGEnvelopedData}를 설정한다.<br>
	 * DETACHED 타입으로 {@link SGEnvelopedData}를 재설정할 때 사용한다.<br>
	 * 
	 * @param data {@link SGEnvelopedData}의 정보
	 * 
	 * @throws SGPkcs7Exception data가 잘못되었거나 해독하는 도중 오류 발생시 발생<br>
	 * 
	 */
	@Override
	public void setDetachedData(byte[] data) throws SGPkcs7Exception
	{
		// The key-only setup of initAttached(SGSecretKey) is refused here, because recipientKey
		// stays null in that case.
		if (this.type != 1)
		{
			throw new IllegalStateException("Not detached type!");
		}

		if (this.recipientKey == null)
		{
			throw new IllegalStateException("Not initialized. call the init() function");
		}

		// 2) EnvelopedData 설정
		doDecode(data);

		// 3) BlockCipherData 초기화
		initBlockCipher();
	}

	/**
	 * SGEnvelopedData의 byte 배열을 String형태로 반환한다.<br>
	 * 
	 * @return SGEnvelopedData의 문자열 정보
	 */
	@Override
	public String toString()
	{
		return P7Utillities.toPEM(this.getEncoded());
	}

	/**
	 * {@link SGPKCS7Data}의 내용을 추가한다.<br>
	 * Attached 타입일 때는 내용을 모아 두고, Detached 타입일 때는 바로 복호화한다.<br>
	 * 
	 * @param data {@link SGPKCS7Data}로 추가할 데이터
	 * 
	 * @throws SGPkcs7Exception 
	 * <li>매개변수가 잘못되었을 때 발생<br>
	 * <li>내용을 추가하는 과정에서 오류가 발생시 발생<br>
	 *
	 * 
	 */
	@Override
	public byte[] update(byte[] data) throws SGPkcs7Exception
	{
		return update(data, 0, data.length);
	}

	/**
	 * {@link SGPKCS7Data}의 내용을 추가한다.<br>
	 * Attached 타입일 때는 내용을 모아 두고, Detached 타입일 때는 바로 복호화한다.<br>
	 * 
	 * @param data {@link SGPKCS7Data}로 추가할 데이터
	 * @param offset 데이터를 추가할 시작점
	 * @param length 데이터를 추가할 길이
	 * 
	 * @throws SGPkcs7Exception
	 * <li>매개변수가 잘못되었을 때 발생<br>
	 * <li>내용을 추가하는 과정에서 오류가 발생시 발생<br>
	 *
	 */
	@Override
	public byte[] update(byte[] data, int offset, int length) throws SGPkcs7Exception
	{
		// Attached input is only buffered, so an empty array is returned until doFinal. Detached
		// input is decrypted immediately.
		if (this.type == 0)
		{
			// encrpytion data에 추가한다.
			this.contents.write(data, offset, length);

			return new byte[0];
		}

		try
		{
			return cipher.update(data, offset, length);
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
	 * Builds the decrypting block cipher. With no certificate and no private key but a secret key
	 * set, that key is used as it is, with its own IV. Otherwise the session key is unwrapped with
	 * RSA for the matching recipient, and the IV comes from the algorithm parameters.
	 */
	private void initBlockCipher() throws SGPkcs7Exception
	{
		if (this.recipientCert == null && this.recipientKey == null && this.secretKey != null)
		{
			cipher = new SGBlockCipher(OID.getAlgName(this.encAlg.getObjectId().getId()) + "/PKCS5");
			try
			{
				// 2: 복호화 모드
				cipher.init(2, this.secretKey);
			}
			catch (SGException e)
			{
				throw new SGPkcs7Exception("sg.pkcs7.contentDecryptionFail", new Object[] { "SGEnvelopedData" }, e);
			}
			return;
		}

		//////////////////////////////////////////////////////
		// 1) Envelped Data에서 실제 BlockCipher에 사용할 key를 복구한다.
		//////////////////////////////////////////////////////
		byte[] key = null;

		SGRsaCipher rsa = new SGRsaCipher("RSA");

		try
		{
			rsa.init(this.recipientKey);
			// Both a recipient that is not found and a recipient entry of another kind raise an
			// exception in getEncryptedSessionKey. Both end up here as sysmetricKeyDecryptionFail.
			key = rsa.doFinal(getEncryptedSessionKey(this.recipientCert));
		}
		catch (Exception e)
		{
			throw new SGPkcs7Exception("sg.pkcs7.sysmetricKeyDecryptionFail", e);
		}

		if (key == null) throw new SGPkcs7Exception("sg.pkcs7.decryptedSysmetricKeyIsNull");

		//////////////////////////////////////////////////////
		// 2) BlockCipher를 초기화
		//////////////////////////////////////////////////////
		cipher = new SGBlockCipher(OID.getAlgName(this.encAlg.getObjectId().getId()) + "/PKCS5");
		try
		{
			// The IV is the OCTET STRING that SGEnvelopedDataGenerator.getEncoded writes as the
			// algorithm parameters.
			byte[] iv = ASN1OctetString.getInstance(this.encryptedContentInfo.getContentEncryptionAlgorithm().getParameters()).getOctets();

			cipher.init(2, new SGSecretKey(key, iv));
		}
		catch (SGException e)
		{
			throw new SGPkcs7Exception("sg.pkcs7.contentDecryptionFail", new Object[] { "SGEnvelopedData" }, e);
		}
	}

	/**
	 * Returns the wrapped key of the first recipient whose issuer and serial number equal those of
	 * the given certificate. Every entry reached must be a KeyTransRecipientInfo, because the cast
	 * accepts no other kind.
	 */
	private byte[] getEncryptedSessionKey(SGCertificate recipientCert) throws SGPkcs7Exception
	{
		Enumeration it = this.recipientInfos.getObjects();

		IssuerAndSerialNumber iAnds = P7Utillities.getIssuerAndSerialNumber(recipientCert);

		while (it.hasMoreElements())
		{
			RecipientInfo recipientInfo = RecipientInfo.getInstance(it.nextElement());
			KeyTransRecipientInfo info = (KeyTransRecipientInfo) recipientInfo.getInfo();

			// For each KeyTransRecipientInfo, compare with Issuer&Serial
			IssuerAndSerialNumber tmpAnds = IssuerAndSerialNumber.getInstance(info.getRecipientIdentifier().getId());
			if (tmpAnds.equals(iAnds))
			{
				// 복호화 대상인 Certificate를 찾은 경우
				return KeyTransRecipientInfo.getInstance(recipientInfo.getInfo()).getEncryptedKey().getOctets();
			}
		}

		// No recipient matched, meaning the message has no entry for this certificate.
		throw new SGPkcs7Exception("sg.pkcs7.decryptedSysmetricKeyIsNull");
	}

	/**
	 * {@link SGEnvelopedData}를 초기화하고 SECRETKEY 타입을 설정한다.<br>
	 * SECRETKEY 타입일 때만 사용한다.<br>
	 *
	 * @param secretKey {@link SGSecretKey}
	 * 
	 */
	public void initAttached(SGSecretKey secretKey)
	{
		// Certificate and private key are left as they were. The secret-key path in
		// initBlockCipher is taken only while both are null.
		this.type = 0;
		this.secretKey = secretKey;
	}

	/**
	 * SGPKCS7Data의 내용을 추가하고 SGPKCS7Data의 내용 처리를 종료하고  {@link SGEnvelopedData} 바이트 배열을 반환한다.<br>
	 * 
	 * @param data {@link SGPKCS7Data}로 추가할 데이터
	 * 
	 * @return 내용 추가 및 종료처리 결과
	 * 
	 * @throws SGPkcs7Exception 
	 * <li>매개변수가 잘못되었을 때 발생<br>
	 * <li>내용을 추가를 종료하 과정에서 오류가 발생시 발생<br>
	 *
	 */
	@Override
	public byte[] doFinal(byte[] data) throws SGPkcs7Exception
	{
		return doFinal(data, 0, data.length);
	}

	/**
	 * SGPKCS7Data의 내용을 추가하고 SGPKCS7Data의 내용 처리를 종료하고  {@link SGEnvelopedData} 바이트 배열을 반환한다.<br>
	 * 
	 * @param data {@link SGPKCS7Data}로 추가할 데이터
	 * @param offset 데이터를 추가할 시작위치
	 * @param length 추가할 데이터의 길이
	 * 
	 * @return 내용 추가 및 종료처리 결과
	 * 
	 * 
	 * @throws SGPkcs7Exception 
	 * <li>매개변수가 잘못되었을 때 발생<br>
	 * <li>내용을 추가를 종료하 과정에서 오류가 발생시 발생<br>
	 *
	 */
	@Override
	public byte[] doFinal(byte[] data, int offset, int length) throws SGPkcs7Exception
	{
		// Appends the last chunk, then decodes and decrypts the whole buffered message.
		if (this.type == 0)
		{
			// encrpytion data에 추가한다.
			this.contents.write(data, offset, length);
			return doFinal();
		}

		try
		{
			return this.cipher.doFinal(data, offset, length);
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
}
