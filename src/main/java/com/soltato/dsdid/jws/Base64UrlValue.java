package com.soltato.dsdid.jws;

import kr.re.etri.did.utility.Base64Url2;

import java.io.UnsupportedEncodingException;

/**
 * 주어진 Base64 문자열을 파싱함과 동시에 byte[] 형태로 관리한다.
 */
public class Base64UrlValue {

    public Base64UrlValue(){

    }

    // Base64Url로 인코딩된 데이터는 내부 바이트 배열 저장해서 관리한다.
    byte[] bytes;

    public final String encode() throws UnsupportedEncodingException {
        return Base64Url2.encodeBase64Url(this.bytes);
    }

    public final void decode(String encodedBase64String) throws UnsupportedEncodingException {
        this.bytes = Base64Url2.decodeBase64Url(encodedBase64String);
    }

}
