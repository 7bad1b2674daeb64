/*
 * Holds the session id and token that authenticateApp returns on code 0; the no-argument
 * constructor leaves both null.
 */
package com.ixvivia.appiron.android;

public class AppIronResult {

	public String getSessionId() {
		return mSessionId;
	}

	public String getToken() {
		return mToken;
	}

	private String mSessionId;
	private String mToken;

	public AppIronResult() {

	}

	public AppIronResult(String sessionId, String token) {
		mSessionId = sessionId;
		mToken = token;
	}
}
