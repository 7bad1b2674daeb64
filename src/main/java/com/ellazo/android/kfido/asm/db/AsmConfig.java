/*
 * Holds one config-table row, made up of an ASM token, an authenticator index and a UV token,
 * filled through setters only; toString prints both byte arrays element by element.
 */
package com.ellazo.android.kfido.asm.db;

import java.util.Arrays;

/**
 * ASM config 테이블 Row 객체 클래스
 */
public final class AsmConfig 
{
	private byte asmToken[];
	private short authIndex;
	private byte uvToken[];
	
	public final void setAuthIndex( short authIndex )
	{
		this.authIndex = authIndex;
	}
	public final void setUvToken(byte[] uvToken) 
	{
		this.uvToken = uvToken;
	}
	@Override
	public final String toString() 
	{
		return "ASMConfig [asmToken=" + Arrays.toString(asmToken) + ", authIndex=" + authIndex + ", uvToken=" + Arrays.toString(uvToken)+"]";
	}
	public final void setAsmToken(byte[] asmToken)
	{
		this.asmToken = asmToken;
	}
}
