package com.soltato.jcaos.cmp;

import com.soltato.jcaos.asn1.crypto.RSAPublicKey;
import com.soltato.jcaos.x509.X500Principal;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.X509CertificateStructure;

import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.RSAPublicKeySpec;

/**
 * 
<pre>
CertifiedKeyPair ::= SEQUENCE {
		certOrEncCert		CertOrEncCert,
		privateKey		[0] EncryptedValue		OPTIONAL,
		publicationInfo	[1] PKIPublicationInfo	OPTIONAL }
</pre>
*/
public class CertifiedKey {
	/**
	 * Wraps a CertifiedKeyPair. The name and public key are read from its certificate.
	 */
	org.bouncycastle.asn1.cmp.CertifiedKeyPair body;
	
	CertifiedKey(org.bouncycastle.asn1.cmp.CertifiedKeyPair body) {
		this.body = body;
	}
	
	/**
	 * 입력값을 CertifiedKey 형태로 생성한다.<br>
	 * 입력값은 byte[]이거나 ASN.1 객체(org.bouncycastle.asn1.cmp.CertifiedKeyPair) 이어야 한다.
	 * @param obj		생성할 객체
	 * @return			CertifiedKey 객체
	 * @throws IOException	입력값이 byte[]일 때 파싱에 실패하면 발생
	 */
	public static CertifiedKey getInstance(Object obj) throws IOException {
		if(obj instanceof byte[])
			return new CertifiedKey((byte[])obj);
		else if(obj instanceof org.bouncycastle.asn1.cmp.CertifiedKeyPair)
			return new CertifiedKey((org.bouncycastle.asn1.cmp.CertifiedKeyPair)obj);
		else
			throw new IllegalArgumentException("unknown object.");
	}

	/**
	 * CertifiedKey 객체가 담은 SubjectName 값을 X500Principal로 생성하여 반환한다.<br>
	 * 인증서가 담겨있지 않은 경우 null을 반환한다.
	 * @return		SubjectName 값으로 만든 X500Principal 객체
	 */
	public X500Principal getSubjectName() {
		// Without a plain certificate (an encrypted one, say) both the subject name and the
		// public key are null.
		if(getCertRequest() == null)
			return null;
		else
			return new X500Principal(getCertRequest().getSubject().getDEREncoded());
	}

	X509CertificateStructure getCertRequest() {
		if(body.getCertOrEncCert().getCertificate() == null)
			return null;
		return body.getCertOrEncCert().getCertificate().getX509v3PKCert();
	}

	/**
	 * CertifiedKey 객체가 담은 publicKey 값을 PublicKey 형식으로 만들어 반환한다.<br>
	 * 인증서가 담겨있지 않은 경우 null을 반환한다.
	 * @return		publicKey 값을 PublicKey 형태로 반환
	 * @throws IOException		파싱하다 에러가 발생한 경우
	 * @throws NoSuchProviderException 제공자가 존재하지 않는 경우
	 * @throws NoSuchAlgorithmException 등록되지 않은 알고리즘을 사용하는 경우
	 * @throws InvalidKeySpecException 공개키 형식이 적절하지 않은 경우
	 */
	public PublicKey getPublicKey() throws IOException, NoSuchProviderException, 
										NoSuchAlgorithmException, InvalidKeySpecException {
		PublicKey pubKey;
		if(getCertRequest() == null)
			return null;
		else{
			KeySpec spec = null;
			SubjectPublicKeyInfo spki = getCertRequest().getSubjectPublicKeyInfo();
			// This name both selects the KeyFactory and decides the branch below.
			String algName = PKCSObjectIdentifiers.rsaEncryption.equals(spki.getAlgorithmId().getAlgorithm())
					? "RSA" : spki.getAlgorithmId().getAlgorithm().getId();
			// The factory is looked up first. A name the JCAOS provider does not know fails here,
			// before the RSA check.
			KeyFactory keyFact = KeyFactory.getInstance(algName, "JCAOS");
	
			// Only RSA is decoded. Any other algorithm the provider knows still reaches the
			// explicit throw.
			if(algName.equals("RSA")) {
				// The BIT STRING content must be a DER RSAPublicKey (modulus, exponent).
				byte[] encSpki = spki.getPublicKeyData().getBytes();
				ASN1InputStream is = new ASN1InputStream(encSpki);
				RSAPublicKey rsaKey = RSAPublicKey.getInstance(is.readObject());
				spec = new RSAPublicKeySpec(rsaKey.getModulus().getValue(), 
											rsaKey.getPublicExponent().getValue());
			}else{
				throw new NoSuchAlgorithmException("Only RSA algorithm works.");
			}
				
			pubKey = keyFact.generatePublic(spec);
		}
		
		return pubKey;
	}

	/**
	 * CertifiedKey 객체가 담은 인증서의 subject 값을 String 형식으로 반환한다.
	 * @return		subject 값을 String 형태로 반환
	 */
	public String getKeyName() {
		if(getCertRequest() == null)
			return null;
		return getCertRequest().getSubject().toString();
	}

	/**
	 * CertifiedKey 객체가 담은 privateKey(암호화한 개인키) 값을 byte[] 형식으로 반환한다.<br>
	 * privateKey 필드가 없는 경우 null을 반환한다.
	 * @return		privateKey의 encValue 값을 byte[] 형태로 반환
	 */
	public byte[] getKeyBytes() {
		// privateKey is OPTIONAL. The raw encValue bits are returned as stored.
		if(body.getPrivateKey() == null)
			return null;
		return body.getPrivateKey().getEncValue().getBytes();
	}

	/**
	 * Only the first ASN.1 object in the array is read.
	 */
	CertifiedKey(byte[] value) throws IOException {
		this(org.bouncycastle.asn1.cmp.CertifiedKeyPair
				.getInstance(new ASN1InputStream(value).readObject()));
	}
	
	/**
	 * CertifiedKey 스펙에 따라 이 객체의 DER 인코딩을 반환한다.
	 * @return		CertifiedKey의 DER 인코딩
	 */
	public byte[] getEncoded() {
		return body.getDEREncoded();
	}
}
