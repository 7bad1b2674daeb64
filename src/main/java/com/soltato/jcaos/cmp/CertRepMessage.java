package com.soltato.jcaos.cmp;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DERSequence;
import com.soltato.jcaos.x509.X509CertPath;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 
 *
<pre>
CertRepMessage ::= SEQUENCE {
			caPubs      [1] SEQUENCE SIZE (1..MAX) OF Certificate  OPTIONAL,
			response        SEQUENCE OF CertResponse }
</pre>
*/
public class CertRepMessage implements PKIBody {
	/**
	 * Same layout and behaviour as CertRepContent, over the same wrapped type.
	 */
	org.bouncycastle.asn1.cmp.CertRepMessage body;
	
	CertRepMessage(org.bouncycastle.asn1.cmp.CertRepMessage body) {
		this.body = body;
	}
	
	/**
	 * 입력값을 CertRepMessage 형태로 생성한다.<br>
	 * 입력값은 byte[]이거나 ASN.1 객체(org.bouncycastle.asn1.cmp.CertRepMessage) 이어야 한다.
	 * @param obj		생성할 객체
	 * @return			CertRepMessage 객체
	 * @throws IOException	입력값이 byte[]일 때 파싱에 실패하면 발생
	 */
	public static CertRepMessage getInstance(Object obj) throws IOException {
		if(obj instanceof byte[])
			return new CertRepMessage((byte[])obj);
		else if(obj instanceof org.bouncycastle.asn1.cmp.CertRepMessage)
			return new CertRepMessage((org.bouncycastle.asn1.cmp.CertRepMessage)obj);
		else
			throw new IllegalArgumentException("unknown object.");
	}
	
	/**
	 * CertRepMessage 객체가 담은 caPubs 값을 X509CertPath로 만들어 반환한다.
	 * @return		caPubs 값으로 만든 X509CertPath 객체
	 * @throws IOException		X509CertPath 생성 시 에러가 발생한 경우
	 */
	public X509CertPath getCertPath() throws IOException {
		// caPubs is OPTIONAL, so a response without CA certificates yields null.
		if(body.getCaPubs() == null)
			return null;
		
		// The caPubs entries are re-wrapped as one DER SEQUENCE, which is the form X509CertPath
		// parses.
		DERSequence certPath = new DERSequence(body.getCaPubs());
		byte[] encodedCerts = certPath.getDEREncoded();
		
		return new X509CertPath(encodedCerts);
	}
	
	/**
	 * CertRepMessage 객체가 담은 response 값을 ArrayList 형식으로 반환한다.
	 * @return	response 값
	 */
	@SuppressWarnings("unchecked")
	public ArrayList getCertList() {
		// The result is a new list on every call. It is empty when response has no entries.
		ArrayList certList = new ArrayList();
		org.bouncycastle.asn1.cmp.CertResponse[] vec = body.getResponse();
		
		// Each CertResponse is wrapped in a CertResponse, in the order it was encoded.
		for(int i = 0; i < vec.length; i++)
			certList.add(new CertResponse(vec[i]));
		
		return certList;
	}
	
	/**
	 * Only the first ASN.1 object in the array is read.
	 */
	CertRepMessage(byte[] value) throws IOException {
		this(org.bouncycastle.asn1.cmp.CertRepMessage
				.getInstance(new ASN1InputStream(value).readObject()));
	}

	/**
	 * CertRepMessage 스펙에 따라 이 객체의 DER 인코딩을 반환한다.
	 * @return		CertRepMessage의 DER 인코딩
	 */
	public byte[] getEncoded() {
		return body.getDEREncoded();
	}
	
}
