package com.soltato.dsdid.android.bio;

import androidx.appcompat.app.AppCompatActivity;

public class PriKeyBiometricInfoResult {
    //생체인식 결과값이 오류이면 아래 에러코드 중 하나로 리턴된다.
    public static final int PKBIO_SUCCESS = 0;
    public static final int PKBIO_ERROR = -1; //알수없는 오류
    public static final int PKBIO_ERR_AUTH_FAILED = -2; //인증실패
    public static final int PKBIO_ERR_EXCEED_MAX_AUTH_COUNT = -3; //생체인식 최대시도 횟수초과
    public static final int PKBIO_ERR_INFO_NOT_FOUND = -4; //기존 생체인식 정보 없음
    public static final int PKBIO_ERR_DID_NOT_SET = -5; //디바이스 비밀번호 혹은 생체인식 설정한 경우 없음


    //내부값
    AppCompatActivity currentActivity;
    int errorCode;
    String errorMessage;

    public AppCompatActivity getCurrentActivity() {
        return currentActivity;
    }
    public int getErrorCode() {
        return errorCode;
    }
    public String getErrorMessage() {
        return errorMessage;
    }
    public void setCurrentActivity(AppCompatActivity currentActivity) {
        this.currentActivity = currentActivity;
    }
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
