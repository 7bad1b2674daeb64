package com.soltato.jcaos.cmp;

import com.soltato.jcaos.asn1.ASN1InputStream;

import java.io.IOException;

/**
 * 
<pre>
CertStatusInfo ::= SEQUENCE {
			version  [0] Version,
			statAlg      AlgorithmIdentifier,
			status   [1] Status }
</pre>
*/
public class CertStatusInfo {
	/**
	 * Wraps a CertStatusInfo and exposes its tagged status.
	 */
	com.soltato.jcaos.cmp.CertStatusInfo body;
	
	CertStatusInfo(com.soltato.jcaos.cmp.CertStatusInfo body) {
		this.body = body;
	}
	
	/**
	 * 입력값을 CertStatusInfo 형태로 생성한다.<br>
	 * 입력값은 byte[]이거나 JCAOS 자체 객체(com.soltato.jcaos.cmp.CertStatusInfo) 이어야 한다.
	 * @param obj		생성할 객체
	 * @return			CertStatusInfo 객체
	 * @throws IOException	입력값이 byte[]일 때 파싱에 실패하면 발생
	 */
	public static CertStatusInfo getInstance(Object obj) throws IOException {
		if(obj instanceof byte[])
			return new CertStatusInfo((byte[])obj);
		else if(obj instanceof com.soltato.jcaos.cmp.CertStatusInfo)
			return new CertStatusInfo((com.soltato.jcaos.cmp.CertStatusInfo)obj);
		else
			throw new IllegalArgumentException("unknown object.");
	}
	
	/**
	 * CertStatusInfo 객체가 담은 status 값을 CertStatus 형태로 반환한다.
	 * @return		status 값
	 */
	public CertStatus getStatusInfo() {
		// The status is converted only when the tag number is 1. Any other tag yields null.
		if(body.getTagNo() == 1)
			return CertStatus.getInstance(body.getStatus().getValue().intValue());
		else
			return null;
	}

	/**
	 * Only the first ASN.1 object in the array is read.
	 */
	CertStatusInfo(byte[] value) throws IOException {
		this(com.soltato.jcaos.cmp.CertStatusInfo
				.getInstance(new ASN1InputStream(value).readObject()));
	}
	
	/**
	 * CertStatusInfo 스펙에 따라 이 객체의 DER 인코딩을 반환한다.
	 * @return		CertStatusInfo의 DER 인코딩
	 */
	public byte[] getEncoded() {
		return body.getDEREncoded();
	}

}
