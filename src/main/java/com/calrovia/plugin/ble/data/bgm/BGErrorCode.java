/*
 * Maps the one-byte blood glucose error codes 0x00 through 0x0A to E0 through E10, each with a
 * fixed English message for the user. fromCode turns a raw code into a constant, and getMessage
 * gives the text to show.
 */
package com.calrovia.plugin.ble.data.bgm;

public enum BGErrorCode {

	E0(0x00, "Please replace with a new strip and test again"),
	E1(0x01, "Please add samples after the interface of waiting to add blood appears"),
	E2(0x02, "The test strip has been used. Please replace it with a new strip and test it again"),
	E3(0x03, "Blood glucose test strip does not match, please change a new blood glucose test strip"),
	E4(0x04, "The sample is abnormal and only human blood and associated quality control fluid can be used for testing"),
	E5(0x05, "Please move to a suitable temperature, wait for 20 minutes and retest"),
	E6(0x06, "The device is abnormal, please restart the blood glucose meter and replace with a new test strip"),
	E7(0x07, "Please replace the new test strip and test again. The test sample is insufficient"),
	E8(0x08, "Please unplug the charging cord of the glucose meter, and switch it on again for blood glucose test"),
	E9(0x09, "Please replace the new test strip and test it again, and make sure that the sample is sufficient"),
	/**
	 * E10 has the same message as E9.
	 */
	E10(0x0A, "Please replace the new test strip and test it again, and make sure that the sample is sufficient");

	private int code;
	private String message;

	private BGErrorCode(int code, String message) {
		this.code = code;
		this.message = message;
	}

	/**
	 * Searches values() in a linear scan and returns the first constant whose code matches. Any
	 * code outside 0x00 to 0x0A falls back to E0, so 0x0B or -1 both give E0 and never null.
	 * Callers cannot tell an unknown code from a real E0.
	 */
	public static BGErrorCode fromCode(int code) {
		BGErrorCode[] vs = BGErrorCode.values();
		for (BGErrorCode c : vs) {
			if (c.getCode() == code) {
				return c;
			}
		}
		return BGErrorCode.E0;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

}
