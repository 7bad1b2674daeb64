package com.cyridex.ipnsfcmlib.model.http;

import com.google.gson.GsonBuilder;

import lombok.Builder;
import lombok.Getter;

/**
 * Only the builder sets fields and no setters exist; any field not given to the builder stays
 * null. Lombok getters keep the field case, e.g. getPUSH_STIME().
 */
@Builder(builderClassName = "GeneralRequestBuilder")
@Getter
public class IpnsGeneralRequest {
    private String SERVICE_ID; // 서버 - 디바이스 통신 인터페이스 ID
    private String SERVICE_BEAN; // 이기종 서버 서비스 ID
    private String APP_ID;  // 디바이스에 설치된 응용 어플리케이션 ID
    private String DEVICE_ID;   // 디바이스의 고유 ID
    private String CP_USER_ID; //응용 서버의 사용자 ID
    private String PUSH_TOKEN; //ipns 클라이언트의 푸시 토큰
    private String PUSH_TYPE; //푸시 종류 (notic - 알림 전송, data – dic 형식의 data 전송)
    private String PUSH_YN; // 푸시 수신 설정
    /**
     * Format is not checked here; a blank value is expected unless PUSH_YN is 'Y'.
     */
    private String PUSH_STIME;  //푸시 수신 시작 시간 (PUSH_YN= ‘Y’ 가 아닌 경우 빈값 전송)
    private String PUSH_ETIME; //푸시 수신 종료 시간 (PUSH_YN= ‘Y’ 가 아닌 경우 빈값 전송)
    private String MESSAGE_ID; //전송된 메시지의 구별자
    private String PUSH_RESULT; //푸시 수신 성공 여부 (Y or N)
    private String REQUEST_ID; //iPNS HTTP 요청 메시지의 구별자
    private String REQUEST_TYPE; // 요청 종류
    /**
     * Held as text, not a number, so callers convert it themselves.
     */
    private String COUNT; //iPNS 푸시 이력 조회 카운트
    private String PUSH_ID; //PUSH_ID_TYPE에 따른 푸시 ID(APP_ID, CP_USER_ID, DEVICE_ID, PUSH_TOKEN)
    private String PUSH_ID_TYPE; //푸시 ID 종류
    private String CP_ID; // 푸시 전송자 ID
    private String AUTH_KEY; // iPNS 고객센터에서 발급 받은 서비스 인증 식별 ID
    private String TEST_YN; // test push 인 경우 설정
    private String MESSAGE; // 푸시 수신 후 클라이언트 측으로 전달할 메시지 n PUSH_TYPE = “notic” 이면 알림 메시지 전송 n PUSH_TYPE = “data”이면 JSON 형태의 data 전송
    private String ALERT; // 푸시 알림 (설정한 경우 푸시 수신 설정과 무관하게 푸시 알림 수신, Notification 표시)
    private String PRIORITY; // 푸시 수신 시 클라이언트의 앱 실행 상태와 상관 XE 푸시 메시지 수신 여부
    private String RESV_DATE; // 푸시 예약 전송 시간 설정

    @Override
    public String toString() {
        return new GsonBuilder().setPrettyPrinting().create().toJson(this);
    }
}
