package kr.or.valsatec.step_count.util;

import java.util.TimeZone;

public class SysUtils {
    /** Offset of the device time zone from UTC right now, in minutes. */
    public static long getCurrentTimezoneOffset() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / Config.MINUTE_MILLIS;
    }
}
