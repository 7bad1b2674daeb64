package com.ixvivia.appiron.android.common;

import android.os.Handler;
import android.os.Message;

public abstract class AppIronEventListener extends Handler {
    private String sessionId;
    private String token;

    /**
     * apprion 인증이 성공했을 경우 호출되는 메서드
     */
    public abstract void onSuccess();

    /**
     * apprion 인증이 실패했을 경우 호출되는 메서드
     */
    public abstract void onFail();

    /**
     * apprion 인증이 성공했을 경우 생성된 세션아이디 정보를 리턴한다.
     * @return appiron server session id
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * apprion 인증이 성공했을 경우 생성된 토큰 정보를 리턴한다.
     * @return appiron server token value
     */
    public String getToken() {
        return token;
    }

    @Override
    public void handleMessage(Message msg) {
        // what 0 requires obj to be a String[] of at least two entries, sessionId then token. The
        // fields are set before onSuccess, so the getters return them there.
        if (msg.what == 0) {
            String[] authInfo =  (String[]) msg.obj;
            sessionId = authInfo[0];
            token = authInfo[1];
            onSuccess();
        } else {
            onFail();
        }

        super.handleMessage(msg);
    }
}
