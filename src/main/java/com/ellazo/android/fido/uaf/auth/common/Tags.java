package com.ellazo.android.fido.uaf.auth.common;

/**
 * UAF 인증장치 TLV 태그 규칙과 값
 */
public class Tags {
	public static final byte Value_User_Explicitly_Verified = 0x01;
	public static final byte Value_User_Explicitly_Confirm_Tranaction_Content = 0x02;

	/** 12번 비트가 켜진 태그는 하위 TLV를 담는다. */
	public static boolean isCompositeTag(short tag) {
		return (tag & 0x1000) != 0;
	}

	/** 14번 비트가 꺼진 태그는 모르면 오류로 처리해야 한다. */
	public static boolean isCriticalTag(short tag) {
		return (tag & 0x4000) == 0;
	}
}
