package kr.or.valsatec.ipns.utils;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * The same moment one year before the given date.
     */
    public static Date getPreviousYear(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.YEAR, -1);
        return cal.getTime();
    }
}
