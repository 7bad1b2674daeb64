package com.soltato.jcaos.cmp;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.cmp.PKIStatus;

import java.io.IOException;

/**
 * 
<pre>
PKIStatusInfo ::= SEQUENCE {
			status        PKIStatus,
			statusString  PKIFreeText     OPTIONAL,
			failInfo      PKIFailureInfo  OPTIONAL }
</pre>
*/
public class CertStatusInfo {
	/**
	 * Wraps a PKIStatusInfo and exposes its status.
	 */
	org.bouncycastle.asn1.cmp.PKIStatusInfo body;
	
	CertStatusInfo(org.bouncycastle.asn1.cmp.PKIStatusInfo body) {
		this.body = body;
	}
	
	/**
	 * 입력값을 CertStatusInfo 형태로 생성한다.<br>
	 * 입력값은 byte[]이거나 ASN.1 객체(org.bouncycastle.asn1.cmp.PKIStatusInfo) 이어야 한다.
	 * @param obj		생성할 객체
	 * @return			CertStatusInfo 객체
	 * @throws IOException	입력값이 byte[]일 때 파싱에 실패하면 발생
	 */
	public static CertStatusInfo getInstance(Object obj) throws IOException {
		if(obj instanceof byte[])
			return new CertStatusInfo((byte[])obj);
		else if(obj instanceof org.bouncycastle.asn1.cmp.PKIStatusInfo)
			return new CertStatusInfo((org.bouncycastle.asn1.cmp.PKIStatusInfo)obj);
		else
			throw new IllegalArgumentException("unknown object.");
	}
	
	/**
	 * CertStatusInfo 객체가 담은 status 값을 PKIStatus 형태로 반환한다.
	 * @return		status 값
	 */
	public PKIStatus getStatusInfo() {
		// status is mandatory in PKIStatusInfo, so there is no null case.
		return PKIStatus.getInstance(new DERInteger(body.getStatus()));
	}

	/**
	 * Only the first ASN.1 object in the array is read.
	 */
	CertStatusInfo(byte[] value) throws IOException {
		this(org.bouncycastle.asn1.cmp.PKIStatusInfo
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
