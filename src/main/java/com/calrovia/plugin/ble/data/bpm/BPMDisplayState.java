/*
 * Lists the four blood pressure monitor display states, codes 0x00 to 0x03. fromCode turns a raw
 * code back into a constant.
 */
package com.calrovia.plugin.ble.data.bpm;

public enum BPMDisplayState {
	/**
	 * 关闭
	 */
	TurnOff(0x00),
	/**
	 * 夜间间隔
	 */
	TurnOffInNightInterval(0x01),
	/**
	 * 白天间隔
	 */
	TurnOffInDayInterval(0x02),
	/**
	 * 开启
	 */
	TurnOn(0x03);

	private int code;

	private BPMDisplayState(int code) {
		this.code = code;
	}

	/**
	 * Checks each value in turn. Any code outside 0x00 to 0x03, for example 0x04, gives TurnOff,
	 * so an unknown code looks the same as a real "off".
	 */
	public static BPMDisplayState fromCode(int code) {
		BPMDisplayState[] vs = BPMDisplayState.values();
		for (BPMDisplayState s : vs) {
			if (s.getCode() == code) {
				return s;
			}
		}
		return BPMDisplayState.TurnOff;
	}

	public int getCode() {
		return code;
	}
}
