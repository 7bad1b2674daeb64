package com.soltato.jcaos.asn1;

/**
 * ASN.1 CHOICE 타입을 정의하는 인터페이스
 * 
 * CHOICE로 정의된 ASN.1 타입은 이 인터페이스를 구현해야 한다.
 */
public interface ASN1Choice {}
