/*
 * Data an ASM GetRegistrations call returns: one entry per app with its key IDs.
 */
package com.ellazo.android.kfido.client.asmobj;

/**
 * ASM GetRegistrations 응답 데이터
 */
public class GetRegistrationOut {
	private AppRegistration[] appRegs;

	public AppRegistration[] getAppRegs() { return appRegs; }
	public void setAppRegs(AppRegistration[] appRegs) { this.appRegs = appRegs; }
}
