package com.calrovia.plugin.ble.data.other;

import java.util.Calendar;

/**
 * 当前时间 in the Current Time characteristic's format (0x2A2B): year (little endian), month, day,
 * hours, minutes, seconds, day of week (Monday 1 .. Sunday 7), fractions, adjust reason.
 */
public class TimeData {

    public static byte[] toBytes() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int dayOfWeek = now.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 7 : now.get(Calendar.DAY_OF_WEEK) - 1;
        return new byte[]{(byte) (year & 0xff), (byte) (year >> 8), (byte) (now.get(Calendar.MONTH) + 1),
                (byte) now.get(Calendar.DAY_OF_MONTH), (byte) now.get(Calendar.HOUR_OF_DAY), (byte) now.get(Calendar.MINUTE),
                (byte) now.get(Calendar.SECOND), (byte) dayOfWeek, 0, 0};
    }
}
