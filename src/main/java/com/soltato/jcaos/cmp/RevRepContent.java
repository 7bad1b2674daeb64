package com.soltato.jcaos.cmp;

import org.bouncycastle.asn1.ASN1InputStream;

import java.io.IOException;

/**
 * 
<pre>
RevRepContent ::= SEQUENCE {
			status      SEQUENCE OF PKIStatusInfo,
			revCerts    [0] SEQUENCE OF CertId               OPTIONAL,
			crls        [1] SEQUENCE OF CertificateList  OPTIONAL }
</pre>
*/
public class RevRepContent implements PKIBody {
	/**
	 * Backed by a RevRepContent. Only the status list is exposed.
	 */
	org.bouncycastle.asn1.cmp.RevRepContent body;
	
	RevRepContent(org.bouncycastle.asn1.cmp.RevRepContent body) {
		this.body = body;
	}
	
	/**
	 * idx must lie in 0..size()-1. Each call wraps that entry in a new CertStatusInfo.
	 */
	public CertStatusInfo getStatus(int idx) {
		return new CertStatusInfo(body.getStatus()[idx]);
	}
	
	public int size() {
		// This is the number of entries in the status sequence.
		return body.getStatus().length;
	}

	/**
	 * Only the first ASN.1 object in the array is read.
	 */
	RevRepContent(byte[] value) throws IOException {
		this(org.bouncycastle.asn1.cmp.RevRepContent
				.getInstance(new ASN1InputStream(value).readObject()));
	}
	
	/**
	 * 입력값을 RevRepContent 형태로 생성한다.<br>
	 * 입력값은 byte[]이거나 ASN.1 객체(org.bouncycastle.asn1.cmp.RevRepContent) 이어야 한다.
	 * @param obj		생성할 객체
	 * @return			RevRepContent 객체
	 * @throws IOException	입력값이 byte[]일 때 파싱에 실패하면 발생
	 */
	public static RevRepContent getInstance(Object obj) throws IOException {
		// Only a DER byte array or RevRepContent is accepted. Other input throws
		// IllegalArgumentException.
		if(obj instanceof byte[])
			return new RevRepContent((byte[])obj);
		else if(obj instanceof org.bouncycastle.asn1.cmp.RevRepContent)
			return new RevRepContent((org.bouncycastle.asn1.cmp.RevRepContent)obj);
		else 
			throw new IllegalArgumentException("unknown object.");
	}
	
	/**
	 * RevRepContent 스펙에 따라 이 객체의 DER 인코딩을 반환한다.
	 * @return		RevRepContent의 DER 인코딩
	 */
	public byte[] getEncoded() {
		return body.getDEREncoded();
	}

}
