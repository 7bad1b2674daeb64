package com.ellazo.android.kfido.client.asmobj;

/**
 * ASM 요청 종류 (requestType)
 */
public enum Request {
	GetInfo, Register, Authenticate, Deregister, GetRegistrations, OpenSettings
}
