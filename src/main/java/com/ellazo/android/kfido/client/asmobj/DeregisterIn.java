/*
 * Arguments for an ASM Deregister call, naming one app ID and one key ID, with no checks.
 */
package com.ellazo.android.kfido.client.asmobj;

/**
 * ASM Deregister 요청 인자
 */
public class DeregisterIn {
	private String appID;
	private String keyID;

	public String getAppID() { return appID; }
	public void setAppID(String appID) { this.appID = appID; }
	public String getKeyID() { return keyID; }
	public void setKeyID(String keyID) { this.keyID = keyID; }
}
