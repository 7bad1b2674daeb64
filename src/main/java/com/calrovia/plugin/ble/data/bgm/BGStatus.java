/*
 * Lists the states a blood glucose meter reports, each with its one-byte code. fromCode turns a
 * raw status byte into a constant.
 */
package com.calrovia.plugin.ble.data.bgm;

/**
 * 状态值定义
 *
 */
public enum BGStatus {

	/**
	 * 检测结果状态
	 */
	TestResult(0x10),
	/**
	 * 插入试纸状态
	 */
	InsertStrip(0x11),
	/**
	 * 采集中状态
	 */
	Collecting(0x22),
	/**
	 * 采集完毕状态
	 */
	Collected(0x33),
	/**
	 * 实时结果状态
	 */
	Result(0x44),
	/**
	 * 报警状态
	 */
	Alarm(0x55),
	/**
	 * 仪器关闭的状态
	 */
	PowerOff(0xDD);

	private int code;

	private BGStatus(int code) {
		this.code = code;
	}

	/**
	 * The codes are not contiguous, so it scans every value in turn. Any code not listed, such as
	 * 0x12 or 0x99, comes back as InsertStrip and never as null.
	 */
	public static BGStatus fromCode(int code) {
		BGStatus[] vs = BGStatus.values();
		for (BGStatus s : vs) {
			if (s.getCode() == code) {
				return s;
			}
		}
		return BGStatus.InsertStrip; // 默认是插入试纸状态
	}

	public int getCode() {
		return code;
	}
}
