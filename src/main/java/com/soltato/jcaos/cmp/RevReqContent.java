package com.soltato.jcaos.cmp;

import org.bouncycastle.asn1.ASN1InputStream;

import java.io.IOException;

/**
 * 
<pre>
RevReqContent ::= SEQUENCE OF RevDetails
</pre>
*/
public class RevReqContent implements PKIBody {
	/**
	 * Backed by a RevRepContent, the same type RevRepContent uses.
	 */
	org.bouncycastle.asn1.cmp.RevRepContent body;
	
	RevReqContent(org.bouncycastle.asn1.cmp.RevRepContent body) {
		this.body = body;
	}
	
	/**
	 * idx must lie in 0..size()-1. A new CertStatusInfo is created on every call.
	 */
	public CertStatusInfo getStatus(int idx) {
		return new CertStatusInfo(body.getStatus()[idx]);
	}
	
	public int size() {
		return body.getStatus().length;
	}

	/**
	 * Only the first ASN.1 object in the array is read.
	 */
	RevReqContent(byte[] value) throws IOException {
		this(org.bouncycastle.asn1.cmp.RevRepContent
				.getInstance(new ASN1InputStream(value).readObject()));
	}
	
	/**
	 * 입력값을 RevReqContent 형태로 생성한다.<br>
	 * 입력값은 byte[]이거나 ASN.1 객체(org.bouncycastle.asn1.cmp.RevRepContent) 이어야 한다.
	 * @param obj		생성할 객체
	 * @return			RevReqContent 객체
	 * @throws IOException	입력값이 byte[]일 때 파싱에 실패하면 발생
	 */
	public static RevReqContent getInstance(Object obj) throws IOException {
		// Only a DER byte array or RevRepContent is accepted. Other input throws
		// IllegalArgumentException.
		if(obj instanceof byte[])
			return new RevReqContent((byte[])obj);
		else if(obj instanceof org.bouncycastle.asn1.cmp.RevRepContent)
			return new RevReqContent((org.bouncycastle.asn1.cmp.RevRepContent)obj);
		else 
			throw new IllegalArgumentException("unknown object.");
	}
	
	/**
	 * RevReqContent 스펙에 따라 이 객체의 DER 인코딩을 반환한다.
	 * @return		RevReqContent의 DER 인코딩
	 */
	public byte[] getEncoded() {
		return body.getDEREncoded();
	}

}
