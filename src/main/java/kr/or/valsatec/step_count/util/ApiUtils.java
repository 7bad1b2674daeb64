package kr.or.valsatec.step_count.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date texts exchanged with the page and the step tables: dates as yyyy-MM-dd, times as
 * yyyy-MM-dd HH:mm:ss, birthdays as yyyyMMdd, all in the device time zone.
 */
public class ApiUtils {
    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String BDAY_PATTERN = "yyyyMMdd";

    public static String formatDate(long millis) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.US).format(millis);
    }

    public static String formatDateTime(long millis) {
        return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.US).format(millis);
    }

    /** Midnight of the given date in milliseconds. */
    public static long parseDate(String date) throws ParseException {
        return new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(date).getTime();
    }

    public static long parseDateFromBday(String birthday) throws ParseException {
        return new SimpleDateFormat(BDAY_PATTERN, Locale.US).parse(birthday).getTime();
    }
}
