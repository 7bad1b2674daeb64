package com.soltato.jcaos.cmp;

import com.soltato.jcaos.asn1.oid.CMPObjectIdentifiers;
import com.soltato.jcaos.x509.X509Certificate;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.x509.X509CertificateStructure;

import java.io.IOException;

/**
 * 
<pre>
CaCertsContent ::= SEQUENCE OF Certificate
</pre>
*/
public class CaCertsContent implements PKIBody {
	/**
	 * Wraps a GenRepContent and looks certificates up by their info type OID.
	 */
	com.soltato.jcaos.asn1.cmp.GenRepContent body;
	
	CaCertsContent(com.soltato.jcaos.asn1.cmp.GenRepContent body) {
		this.body = body;
	}
	
	/**
	 * 입력값을 CaCertsContent 형태로 생성한다.<br>
	 * 입력값은 byte[]이거나 JCAOS 자체 객체(com.soltato.jcaos.asn1.cmp.GenRepContent) 이어야 한다.
	 * @param obj		생성할 객체
	 * @return			CaCertsContent 객체
	 * @throws IOException	입력값이 byte[]일 때 파싱에 실패하면 발생
	 */
	public static CaCertsContent getInstance(Object obj) throws IOException {
		if(obj instanceof byte[])
			return new CaCertsContent((byte[])obj);
		else if(obj instanceof com.soltato.jcaos.asn1.cmp.GenRepContent)
			return new CaCertsContent((com.soltato.jcaos.asn1.cmp.GenRepContent)obj);
		else 
			throw new IllegalArgumentException("unknown object.");
	}
	
	/**
	 * CaCertsContent 객체가 담은 CAProtEncCert 정보를 반환한다.
	 * @return		CAProtEncCert
	 * @throws IOException		파싱 하다 오류가 발생할 경우
	 */
	public X509Certificate getCaProtEncCert() throws IOException {
		// There is no null check. The id_it_caProtEncCert entry must be present, and its value
		// must parse as a Certificate.
		return X509Certificate.getInstance(X509CertificateStructure.getInstance(
				body.getInfo(CMPObjectIdentifiers.id_it_caProtEncCert).getInfoValue()));
	}
	
	/**
	 * CaCertsContent 객체가 담은 CAKeyUpdInfo 정보를 반환한다.<br>
	 * CAKeyUpdInfo 정보가 없을 경우 null을 반환한다.
	 * @return		CAKeyUpdInfo 필드
	 * @throws IOException		파싱 하다 오류가 발생할 경우
	 */
	public X509Certificate getCaKeyUpdCert() throws IOException {
		// The CA key update certificate is stored under id_ca_km_cert.
		org.bouncycastle.asn1.cmp.InfoTypeAndValue uc = body.getInfo(CMPObjectIdentifiers.id_ca_km_cert);
		
		// When that entry is missing, the result is null rather than an exception.
		if(uc == null)
			return null;

		return X509Certificate.getInstance(X509CertificateStructure.getInstance(uc.getInfoValue()));
	}
	
	/**
	 * Only the first ASN.1 object in the array is read.
	 */
	CaCertsContent(byte[] value) throws IOException {
		this(com.soltato.jcaos.asn1.cmp.GenRepContent
				.getInstance(new ASN1InputStream(value).readObject()));
	}

	/**
	 * CaCertsContent 스펙에 따라 이 객체의 DER 인코딩을 반환한다.
	 * @return		CaCertsContent의 DER 인코딩
	 */
	public byte[] getEncoded() {
		return body.getDEREncoded();
	}
	
}
