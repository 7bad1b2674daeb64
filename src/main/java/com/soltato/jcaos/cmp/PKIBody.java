package com.soltato.jcaos.cmp;

/**
 * PKIMessage 의 body 로 쓰이는 내용 (ip, cp, krp, rp, genp, ...) 의 공통 인터페이스
 */
public interface PKIBody {

	/**
	 * @return		이 내용의 DER 인코딩
	 */
	byte[] getEncoded();
}
