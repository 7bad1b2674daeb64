/*
 * Pairs one appID with its key IDs. The no-argument constructor leaves both fields null; the other
 * constructor stores the array it is given.
 */
package com.ellazo.android.kfido.client.asmobj;

/**
 * 앱(appID)별 등록된 keyID 목록
 */
public class AppRegistration {
	private String appID;
	private String[] keyIDs;

	public AppRegistration() {
	}

	public AppRegistration(String appID, String[] keyIDs) {
		this.appID = appID;
		this.keyIDs = keyIDs;
	}

	public String getAppID() { return appID; }
	public void setAppID(String appID) { this.appID = appID; }
	public String[] getKeyIDs() { return keyIDs; }
	public void setKeyIDs(String[] keyIDs) { this.keyIDs = keyIDs; }
}
