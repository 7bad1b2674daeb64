/*
 * Lists connection stability states, each with a code and a two-character label. toHexLabel builds
 * the label from the code rather than storing it.
 */
package com.calrovia.plugin.ble.data.other;

public enum ConnectionStableStatus {
	/**
	 * 未知状态，表现为 label：SS
	 */
	UNKNOWN(0x00),
	/**
	 * 连接稳定，表现为 label：S0
	 */
	CONNECTION_STABLE(0xD0),
	/**
	 * 连接不稳定，表现为 label：S1
	 */
	CONNECTION_UNSTABLE_1(0xD1),
	/**
	 * 连接不稳定，表现为 label：S2
	 */
	CONNECTION_UNSTABLE_2(0xD2);

	private int code;

	private ConnectionStableStatus(int code) {
		this.code = code;
	}

	/**
	 * Builds the label from the hex form of the code. For 0xD1, toHexString gives "d1", upper case
	 * gives "D1" and the replacement gives "S1". Code 0 returns "SS" early, because its hex form
	 * would be "0".
	 */
	public String toHexLabel() {
		if (this.code == 0) {
			return "SS";
		}
		String hexString = Integer.toHexString(this.code);
		hexString = hexString.toUpperCase();
		hexString = hexString.replace("D", "S");
		return hexString;
	}

	public int getCode() {
		return code;
	}
}
