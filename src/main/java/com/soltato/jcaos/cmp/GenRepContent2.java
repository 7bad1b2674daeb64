package com.soltato.jcaos.cmp;

import org.bouncycastle.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.oid.CMPObjectIdentifiers;

import java.io.IOException;

/**
 * 
<pre>
GenRepContent ::= SEQUENCE OF InfoTypeAndValue
</pre>
*/
public class GenRepContent2 implements PKIBody {
	/**
	 * Wraps a GenRepContent, a sequence of InfoTypeAndValue entries.
	 */
	com.soltato.jcaos.asn1.cmp.GenRepContent body;
	
	GenRepContent2(com.soltato.jcaos.asn1.cmp.GenRepContent body) {
		this.body = body;
	}
	
	/**
	 * 입력값을 GenRepContent 형태로 생성한다.<br>
	 * 입력값은 byte[]이거나 JCAOS 자체 객체(com.soltato.jcaos.asn1.cmp.GenRepContent) 이어야 한다.
	 * @param obj		생성할 객체
	 * @return			GenRepContent 객체
	 * @throws IOException	입력값이 byte[]일 때 파싱에 실패하면 발생
	 */
	public static GenRepContent2 getInstance(Object obj) throws IOException {
		// Only a DER byte array or the asn1.cmp GenRepContent is accepted. Any other input throws
		// IllegalArgumentException.
		if(obj instanceof byte[])
			return new GenRepContent2((byte[])obj);
		else if(obj instanceof com.soltato.jcaos.asn1.cmp.GenRepContent)
			return new GenRepContent2((com.soltato.jcaos.asn1.cmp.GenRepContent)obj);
		else 
			throw new IllegalArgumentException("unknown object.");
	}
	
	/**
	 * GenRepContent 객체에 CAProtEncCert 정보가 담겨있는지를 검사한다.
	 * @return		CAProtEncCert 정보가 담기고 있는지의 여부
	 */
	public boolean hasCaProtEncCert() {
		// This is true only when an entry with the id_it_caProtEncCert type is present. The value
		// itself is not parsed.
		return body.getInfo(CMPObjectIdentifiers.id_it_caProtEncCert) != null;
	}

	/**
	 * Only the first ASN.1 object in the array is read.
	 */
	GenRepContent2(byte[] value) throws IOException {
		this(com.soltato.jcaos.asn1.cmp.GenRepContent
				.getInstance(new ASN1InputStream(value).readObject()));
	}
	
	/**
	 * GenRepContent 스펙에 따라 이 객체의 DER 인코딩을 반환한다.
	 * @return		GenRepContent의 DER 인코딩
	 */
	public byte[] getEncoded() {
		return body.getDEREncoded();
	}
	
}
