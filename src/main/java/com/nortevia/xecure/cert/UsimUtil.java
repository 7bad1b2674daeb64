/*
 * Static helpers for USIM certificate handling: a shared SmartUsim reference set through setUsim,
 * integer codes for operation types, bit flags, a one-month date step and a byte-to-hex converter.
 */
package com.nortevia.xecure.cert;

import com.privinex.smartusim.SmartUsim;

import java.util.Calendar;
import java.util.Date;

public class UsimUtil {

	private static SmartUsim mSmartUsim;

	public static final int Type_SIGN = 0;
	public static final int Type_Save_Cert = 1;
	public static final int Type_Del_Cert = 2;
	public static final int Type_Verify_VID = 3;
	public static final int Type_Change_Smart_Password = 4;

	/**
	 * Single-bit flags (bit 2 = 4, bit 23 = 8388608) that can be combined with bitwise OR.
	 */
	public static final int USIM_FVIEW_USE_VID = 1 << 2;
	public static final int USIM_FVIEW_USE_PKCS1 = 1 << 23;

	/**
	 * Calendar clamps the day of month: 31 January becomes the last day of February.
	 */
	private static Date getNextMonth(Date pCurrentDate) {
		Calendar lCalendar = Calendar.getInstance();
		lCalendar.setTime(pCurrentDate);
		lCalendar.add(Calendar.MONTH, 1);
		return lCalendar.getTime() ;
	}

	public static boolean mSamrtUsimBindSwitch = true;

	public static void setUsim(SmartUsim pSmartUsim) {
		mSmartUsim = pSmartUsim;
	}

	/**
	 * Writes two lowercase hex digits per byte, zero-padded, so {0x0A, (byte) 0xFF} gives "0aff";
	 * a null array throws NullPointerException.
	 */
	public static String asHex(byte buf[]) {

		StringBuffer strbuf = new StringBuffer(buf.length * 2);
		int i;

		for (i = 0; i < buf.length; i++) {
			if (((int) buf[i] & 0xff) < 0x10)
				strbuf.append("0");

			strbuf.append(Integer.toString((int) buf[i] & 0xff, 16));
		}

		return strbuf.toString();
	}

}
