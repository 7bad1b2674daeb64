/*
 * Gives constant strings for the numbers 0 to 9 with a leading zero, so callers can get a
 * two-character form without formatting.
 */
package com.calrovia.plugin.ble.data.other;

/**
 * 前方补零数字
 *
 */
public class ZeroPaddedDigits {
	/**
	 * The private constructor stops the class from being instantiated, so only its constants are
	 * used.
	 */
	private ZeroPaddedDigits() {
	}

	/** "00" */
	public final static String PADDED_00 = "00";
	/** "01" */
	public final static String PADDED_01 = "01";
	/** "02" */
	public final static String PADDED_02 = "02";
	/** "03" */
	public final static String PADDED_03 = "03";
	/** "04" */
	public final static String PADDED_04 = "04";
	/** "05" */
	public final static String PADDED_05 = "05";
	/** "06" */
	public final static String PADDED_06 = "06";
	/** "07" */
	public final static String PADDED_07 = "07";
	/** "08" */
	public final static String PADDED_08 = "08";
	/** "09" */
	public final static String PADDED_09 = "09";
}
