package com.telsarix.v3mobileplus.webinterface;

/**
 * 상수 결과 값 모음 클래스
 */
public class ResultConstants {
	public static final String FAILURE_CODE = "-1";
	public static final String ERROR_CODE = "-2";
	public static final String SESSION_KEY = "SzJ4YVJTbUQvOzJFRW03RQ";
}
