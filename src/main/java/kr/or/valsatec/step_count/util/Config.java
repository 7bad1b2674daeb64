/*
 * Shared constants: sync intervals of 30 minutes and 3 hours, time units in milliseconds, and a
 * fixed GMT+09:00 time zone.
 */
package kr.or.valsatec.step_count.util;

import java.util.TimeZone;

public class Config {
    public static final long AUTO_SYNC_INTERVAL = 30 * 60 * 1000L;
    public static final long RESOURCE_SYNC_INTERVAL = 3 * 60 * 60 * 1000L;

    public static final long SECOND_MILLIS = 1000L;
    public static final long MINUTE_MILLIS = 60 * SECOND_MILLIS;
    public static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
    public static final long DAY_MILLIS = 24 * HOUR_MILLIS;

    public static final TimeZone CURAY_TIMEZONE = TimeZone.getTimeZone("GMT+09:00");

    /**
     * Non-final, so any code can reassign this shared value.
     */
    public static String RET_PARAMS = "";
}
