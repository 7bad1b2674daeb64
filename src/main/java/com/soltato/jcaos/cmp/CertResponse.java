package com.soltato.jcaos.cmp;

import org.bouncycastle.asn1.ASN1InputStream;

import java.io.IOException;

/**
 * 
<pre>
CertResponse ::= SEQUENCE {
		certReqId		INTEGER,
		status			PKIStatusInfo,
		certifiedKeyPair	CertifiedKeyPair	OPTIONAL,
		rspInfo			OCTET STRING	OPTIONAL }
</pre>
*/
public class CertResponse {
	/**
	 * Backed by a CertResponse. certifiedKey and the status are the only fields exposed.
	 */
	org.bouncycastle.asn1.cmp.CertResponse body;
	
	CertResponse(org.bouncycastle.asn1.cmp.CertResponse body) {
		this.body = body;
	}
	
	/**
	 * 입력값을 CertResponse 형태로 생성한다.<br>
	 * 입력값은 byte[]이거나 ASN.1 객체(org.bouncycastle.asn1.cmp.CertResponse) 이어야 한다.
	 * @param obj		생성할 객체
	 * @return			CertResponse 객체
	 * @throws IOException	입력값이 byte[]일 때 파싱에 실패하면 발생
	 */
	public static CertResponse getInstance(Object obj) throws IOException {
		if(obj instanceof byte[])
			return new CertResponse((byte[])obj);
		else if(obj instanceof org.bouncycastle.asn1.cmp.CertResponse)
			return new CertResponse((org.bouncycastle.asn1.cmp.CertResponse)obj);
		else
			throw new IllegalArgumentException("unknown object.");
	}

	/**
	 * CertResponse 객체가 담은 certifiedKey 값을 CertifiedKey로 만들어 반환한다.<br>
	 * certifiedKey 필드가 없는 경우 null을 반환한다.
	 * @return		certifiedKey 값으로 만든 CertifiedKey 객체
	 * @throws IOException		CertifiedKey 생성 시 에러가 발생한 경우
	 */
	public CertifiedKey getCertifiedKey() throws IOException {
		// getInstance accepts only byte[] or the cmp CertifiedKeyPair type. Any other object here
		// throws IllegalArgumentException.
		if(body.getCertifiedKeyPair() != null)
			return CertifiedKey.getInstance(body.getCertifiedKeyPair());
		else
			return null;
	}
	
	/**
	 * CertResponse 객체가 담은 certStatus 값을 CertStatusInfo로 만들어 반환한다.<br>
	 * certStatus 필드가 없는 경우 null을 반환한다.
	 * @return		certStatus 값으로 만든 CertStatusInfo 객체
	 * @throws IOException		CertStatusInfo 생성 시 에러가 발생한 경우
	 */
	public CertStatusInfo getCertStatus() throws IOException {
		// getInstance accepts only byte[] or the cmp PKIStatusInfo type. Any other object here
		// throws IllegalArgumentException.
		if(body.getStatus() != null)
			return CertStatusInfo.getInstance(body.getStatus());
		else
			return null;
	}
	
	/**
	 * Only the first ASN.1 object in the array is read.
	 */
	CertResponse(byte[] value) throws IOException {
		this(org.bouncycastle.asn1.cmp.CertResponse
				.getInstance(new ASN1InputStream(value).readObject()));
	}
	
	/**
	 * CertResponse 스펙에 따라 이 객체의 DER 인코딩을 반환한다.
	 * @return		CertResponse의 DER 인코딩
	 */
	public byte[] getEncoded() {
		return body.getDEREncoded();
	}
}
