package com.cyridex.ipnsfcmlib.model.http;

import com.cyridex.ipnsfcmlib.model.message.IpnsHistoryMessage;
import com.google.gson.GsonBuilder;

import java.util.List;

import lombok.Builder;
import lombok.Getter;

/**
 * Built once with no setters; fields left out of the builder, including PUSH_LIST, are null.
 */
@Builder
@Getter
public class IpnsGeneralResponse {

    private String RT; // 결과 코드
    private String RT_MSG; // 결과 설명 메시지
    private String PUSH_YN; // 푸시 수신 설정
    private String PUSH_STIME; // 푸시 수신 시작 시간
    private String PUSH_ETIME; // 푸시 수신 종료 시간
    private String COUNT; // 푸시 히스토리 조회 카운트
    private List<IpnsHistoryMessage> PUSH_LIST; // 푸시 메시지 목록

    @Override
    public String toString() {
        return new GsonBuilder().setPrettyPrinting().create().toJson(this);
    }
}
