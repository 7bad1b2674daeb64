/*
 * Mutable record for one key the authenticator made: its AAID, key ID, KeyHandle access token and
 * two counters, with no checks. Setters keep the arrays they are given and getters return those
 * same references, so changing an array a caller holds changes this record.
 */
package com.ellazo.android.kfido.authenticator.db;

import com.ellazo.android.fido.uaf.util.ByteHelper;

/**
 * 인증장치가 생성한 사용자 키(keyID) 정보와 서명 카운터
 */
public class KeyInfo {
	private byte[] aaid;
	private byte[] keyId;
	private byte[] khAccessToken;
	private int counter;
	private int signCounter;

	public byte[] getAAID() { return aaid; }
	public void setAAID(byte[] aaid) { this.aaid = aaid; }
	public byte[] getKeyId() { return keyId; }
	public void setKeyId(byte[] keyId) { this.keyId = keyId; }
	public byte[] getKHAccessToken() { return khAccessToken; }
	public void setKHAccessToken(byte[] token) { this.khAccessToken = token; }
	public int getCounter() { return counter; }
	public void setCounter(int counter) { this.counter = counter; }
	public int getSignCounter() { return signCounter; }
	public void setSignCounter(int signCounter) { this.signCounter = signCounter; }

	@Override
	public String toString() {
		// The access token is left out of the text; the AAID bytes become a String in the platform
		// default charset and keyId is written as hex.
		return "KeyInfo [aaid=" + (aaid == null ? null : new String(aaid)) + ", keyId="
				+ ByteHelper.byteArrayToHexString(keyId) + ", counter=" + counter + ", signCounter=" + signCounter + "]";
	}
}
