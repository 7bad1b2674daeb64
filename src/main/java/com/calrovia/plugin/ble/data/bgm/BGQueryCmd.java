/*
 * Gives four blood glucose query commands, each paired with a 16-bit command code read through
 * getCode.
 */
package com.calrovia.plugin.ble.data.bgm;

public enum BGQueryCmd {
	SN(0x7755),
	Unit(0xAA55),
	Version(0x6655),
	HistoricalData(0xdd55);

	private int code;

	private BGQueryCmd(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
