package com.soltato.jcaos.cmp;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DERSequence;
import com.soltato.jcaos.x509.X509CertPath;
import com.soltato.jcaos.x509.X509Certificate;

import java.io.IOException;

/**
 * 
<pre>
KeyRecRepContent ::= SEQUENCE {
			status                  PKIStatusInfo,
			newSigCert          [0] Certificate                    OPTIONAL,
			caCerts             [1] SEQUENCE SIZE (1..MAX) OF Certificate OPTIONAL,
			keyPairHist         [2] SEQUENCE SIZE (1..MAX) OF CertifiedKeyPair OPTIONAL }
</pre>
*/
public class KeyRecRepContent implements PKIBody {
	/**
	 * Wraps a KeyRecRepContent. status is mandatory, while the certificates are OPTIONAL.
	 */
	org.bouncycastle.asn1.cmp.KeyRecRepContent body;
	
	KeyRecRepContent(org.bouncycastle.asn1.cmp.KeyRecRepContent body) {
		this.body = body;
	}
	
	/**
	 * 입력값을 KeyRecRepContent 형태로 생성한다.<br>
	 * 입력값은 byte[]이거나 ASN.1 객체(org.bouncycastle.asn1.cmp.KeyRecRepContent) 이어야 한다.
	 * @param obj		생성할 객체
	 * @return			KeyRecRepContent 객체
	 * @throws IOException	입력값이 byte[]일 때 파싱에 실패하면 발생
	 */
	public static KeyRecRepContent getInstance(Object obj) throws IOException {
		if(obj instanceof byte[])
			return new KeyRecRepContent((byte[])obj);
		else if(obj instanceof org.bouncycastle.asn1.cmp.KeyRecRepContent)
			return new KeyRecRepContent((org.bouncycastle.asn1.cmp.KeyRecRepContent)obj);
		else
			throw new IllegalArgumentException("unknown object.");
	}
	
	/**
	 * KeyRecRepContent 객체가 담은 caCerts 값을 X509CertPath로 만들어 반환한다.
	 * @return		caCerts 값으로 만든 X509CertPath 객체
	 * @throws IOException		X509CertPath 생성 시 에러가 발생한 경우
	 */
	public X509CertPath getCertPath() throws IOException {
		// caCerts is OPTIONAL, so its absence yields null.
		if(body.getCaCerts() == null)
			return null;
		
		// The caCerts entries are re-wrapped as one DER SEQUENCE, which is the form X509CertPath
		// parses.
		DERSequence certPath = new DERSequence(body.getCaCerts());
		byte[] encodedCerts = certPath.getDEREncoded();
		
		return new X509CertPath(encodedCerts);
	}
	
	/**
	 * KeyRecRepContent 객체가 담은 newSigCert 값을 X509Certificate로 만들어 반환한다.<br>
	 * newSigCert가 담긴지 않은 경우 null을 반환한다.
	 * @return		newSigCert 값을 으로 만든 X509Certificate 객체
	 * @throws IOException		X509Certificate 생성 시 에러가 발생한 경우
	 */
	public X509Certificate getNewCert() throws IOException {
		// newSigCert is OPTIONAL, so its absence yields null.
		if(body.getNewSigCert() == null)
			return null;
		
		// The certificate is re-encoded to DER and parsed again as an X509Certificate.
		return X509Certificate.getInstance(body.getNewSigCert().getDEREncoded());
	}

	/**
	 * Only the first ASN.1 object in the array is read.
	 */
	KeyRecRepContent(byte[] value) throws IOException {
		this(org.bouncycastle.asn1.cmp.KeyRecRepContent
				.getInstance(new ASN1InputStream(value).readObject()));
	}
	
	/**
	 * KeyRecRepContent 스펙에 따라 이 객체의 DER 인코딩을 반환한다.
	 * @return		KeyRecRepContent의 DER 인코딩
	 */
	public byte[] getEncoded() {
		return body.getDEREncoded();
	}

}
