/*
 * Arguments for an ASM Register call: app ID, user name, final challenge and attestation type,
 * stored without checks.
 */
package com.ellazo.android.kfido.client.asmobj;

/**
 * ASM Register 요청 인자
 */
public class RegisterIn {
	private String appID;
	private String username;
	private String finalChallenge;
	/**
	 * A short; it stays 0 when it is never set.
	 */
	private short attestationType;

	public String getAppID() { return appID; }
	public void setAppID(String appID) { this.appID = appID; }
	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	public String getFinalChallenge() { return finalChallenge; }
	public void setFinalChallenge(String finalChallenge) { this.finalChallenge = finalChallenge; }
	public short getAttestationType() { return attestationType; }
	public void setAttestationType(short attestationType) { this.attestationType = attestationType; }
}
