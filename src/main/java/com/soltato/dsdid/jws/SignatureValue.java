package com.soltato.dsdid.jws;

/**
 * 주어진 Base64 문자열을 파싱함과 동시에 byte[] 형태로 관리한다.
 */
public final class SignatureValue extends Base64UrlValue {

    public SignatureValue(){

    }

}
