/*
 * Builds a fixed multi-line notice string anew on each getLicenseHeader call and keeps a static
 * flag that only ever moves from false to true. ensureInitialized reads the flag without a lock
 * and sets it through a synchronized method; nothing shown here reads the flag except that early
 * return.
 */
package com.soltato.jcaos;

public final class LicenseHeader {

	private static boolean initialized;

	private LicenseHeader() {}

	public static final String getLicenseHeader() {
		StringBuilder sb = new StringBuilder();
		sb.append("/***************************************************************************\n");
		sb.append("* Copyright (c) 2007-2017, Sample Corp. All rights reserved.                 *\n");
		sb.append("*                                                                          *\n");
		sb.append("* 본 암호 라이브러리의 일부 또는 전체를 (주)예시회사의 동의없이   복사, 수정, 역컴파일      *\n");
		sb.append("* 다른 언어로의 변환, 사용 및 배포하는것을  금지합니다.                               *\n");
		sb.append("/***************************************************************************\n");
		return sb.toString();
	}	

	/**
	 * Calls after the first return at once; two threads that both pass the check just set the same
	 * true value.
	 */
	public static void ensureInitialized() throws SecurityException {
		if (initialized) {
			return;
		}
		markInitialized();
	}

	private synchronized static void markInitialized() throws SecurityException {
		initialized = true;
	}	
}
