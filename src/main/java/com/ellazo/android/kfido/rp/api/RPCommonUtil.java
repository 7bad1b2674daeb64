package com.ellazo.android.kfido.rp.api;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import java.util.ArrayList;

/**
 * RP API 공통 설정과 단말 확인
 */
public class RPCommonUtil {
	/** UAF 응답의 확장 필드(K-FIDO 데이터)를 사용할지 */
	public static boolean isUSEExtenstionField = true;

	/** 진행 중인 작업의 사용자 확인 수단: true면 PIN, false면 생체(지문) */
	public static boolean usePin = false;
	/** 사용자 확인 화면 설정 */
	public static boolean verifyFullScreenMode = false;
	public static boolean loopNumPad = true;
	/** 등록을 거부할 PIN 목록 (이 밖에 3자리 이상 같거나 연속된 숫자도 거부한다) */
	public static ArrayList<String> pinCheckList = new ArrayList<String>();

	/** 6.0 이상에서 동작한다. */
	static boolean isAvailableFIDO() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	/** 0: 지문 사용 가능, 3005: 지문 센서 없음(대상 단말 아님), 3006: 등록된 지문 없음 */
	static FIDOResult getLocalVerifyState(Context context) {
		if (!isAvailableFIDO())
			return new FIDOResult(3005, "지원하지 않는 단말입니다.");
		FingerprintManager fm = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
		if (fm == null || !fm.isHardwareDetected())
			return new FIDOResult(3005, "지문 인식을 지원하지 않는 단말입니다.");
		if (!fm.hasEnrolledFingerprints())
			return new FIDOResult(3006, "등록된 지문이 없습니다.");
		return new FIDOResult(0, "성공");
	}
}
