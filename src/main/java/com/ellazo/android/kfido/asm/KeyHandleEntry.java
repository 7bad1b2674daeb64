package com.ellazo.android.kfido.asm;

/**
 * 서명 응답의 사용자 이름과 그 KeyHandle (여러 키가 맞을 때 사용자가 고른다)
 */
public class KeyHandleEntry {
	private final byte[] userName;
	private final byte[] keyHandle;

	public KeyHandleEntry(byte[] userName, byte[] keyHandle) {
		this.userName = userName;
		this.keyHandle = keyHandle;
	}

	public byte[] getUserName() { return userName; }
	public byte[] getKeyHandle() { return keyHandle; }
}
