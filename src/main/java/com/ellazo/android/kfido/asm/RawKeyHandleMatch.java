/*
 * Plain holder for a key handle match result. Each setter stores the array it is given and each
 * getter returns that same array, so callers share it.
 */
package com.ellazo.android.kfido.asm;

/**
 * AccessToken이 맞는 RawKeyHandle 목록과 같은 순서의 (사용자 이름, KeyHandle) 목록
 */
public class RawKeyHandleMatch {
	private RawKeyHandle[] rawKeyHandles;
	private KeyHandleEntry[] keyHandleEntries;

	public RawKeyHandle[] getRawKeyHandles() { return rawKeyHandles; }
	public void setRawKeyHandles(RawKeyHandle[] rawKeyHandles) { this.rawKeyHandles = rawKeyHandles; }
	public KeyHandleEntry[] getKeyHandleEntries() { return keyHandleEntries; }
	public void setKeyHandleEntries(KeyHandleEntry[] keyHandleEntries) { this.keyHandleEntries = keyHandleEntries; }
}
