package com.eltenor.appiron.android;

/**
 * This class provide authentication result with the security service.
 */
public class AppIronResult {

    private String mSessionId;

    private String mToken;

    /**
     * Returns session id
     * @return session id
     */
    public String  getSessionId() {
        return mSessionId;
    }

    /**
     * Returns token
     * @return token
     */
    public String  getToken() {
        return mToken;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    public void setToken(String  token) {
        mToken = token;
    }
}
