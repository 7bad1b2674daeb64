/*
 * Numbers weeks so that a Monday-to-Sunday week belongs to the month holding its Thursday, which
 * gives each month four or five weeks. calcWeeksCountOfMonth counts from the day findFirstThursday
 * returns. calcWeekOfMonth moves a timestamp to its week's Thursday. findMondayOfFirstWeek gives
 * the Monday that opens week 1. Months go in and come out 1-based, unlike Calendar's 0-based MONTH
 * field.
 */
package kr.or.valsatec.step_count.util;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class CalendarUtils {
    public static class WeekOfMonth {
        private final int month;
        private final int weekOfMonth;

        public WeekOfMonth(int month, int weekOfMonth){
            this.month = month;
            this.weekOfMonth = weekOfMonth;
        }

        public int getMonth() {
            return month;
        }

        public int getWeek() {
            return weekOfMonth;
        }
    }

    /**
     * Counts the month's Thursdays. Example: a first Thursday on the 7th of a 30-day month gives
     * (30 - 7) / 7 + 1 = 4.
     */
    public static int calcWeeksCountOfMonth(final int year, final int month) {
        final Calendar targetMonthCal = findFirstThursday(year, month);

        final int maxDayOfMonth = targetMonthCal.getActualMaximum(Calendar.DATE);
        final int thursday = targetMonthCal.get(Calendar.DATE);

        // week of month = (maxDayOfMonth - day of thursday) / 7 + 1;
        return (maxDayOfMonth - thursday) / 7 + 1;
    }

    /**
     * Uses the default time zone and returns the Thursday's month, not the timestamp's. Example:
     * in a 31-day month, a Monday the 30th has its Thursday on the 2nd of the next month, so it
     * yields that month, week 1.
     */
    public static WeekOfMonth calcWeekOfMonth(final long timestamp) {
        final Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);

        final int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

        int addTo = 0;
        // Sunday goes back three days, so it counts with the week before it.
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                addTo = -3;
                break;
            case Calendar.MONDAY:
                addTo = 3;
                break;
            case Calendar.TUESDAY:
                addTo = 2;
                break;
            case Calendar.WEDNESDAY:
                addTo = 1;
                break;
            case Calendar.THURSDAY:
                addTo = 0;
                break;
            case Calendar.FRIDAY:
                addTo = -1;
                break;
            case Calendar.SATURDAY:
                addTo = -2;
                break;
        }

        // set target thursday
        cal.add(Calendar.DATE, addTo);

        final int newDay = cal.get(Calendar.DATE);
        final int newMonth = cal.get(Calendar.MONTH);
        // Thursdays on the 1st to 7th are week 1, the 8th to 14th week 2, and so on.
        final int newWeekOfMonth = ((newDay - 1) / 7) + 1;

        return new WeekOfMonth(newMonth + 1, newWeekOfMonth);
    }

    /**
     * Zeroes the time of day in place and keeps the date.
     */
    public static void clearTimeValues(final Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Returns midnight of the first Thursday, which falls on day 1 to 7. Example: a month that
     * starts on a Friday gives day 7.
     */
    public static Calendar findFirstThursday(final int year, final int month) {
        final Calendar firstCal = new GregorianCalendar(year, month - 1, 1);

        final int dayOfWeek = firstCal.get(Calendar.DAY_OF_WEEK);

        int targetDay = 0;
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                targetDay = 5;
                break;
            case Calendar.MONDAY:
                targetDay = 4;
                break;
            case Calendar.TUESDAY:
                targetDay = 3;
                break;
            case Calendar.WEDNESDAY:
                targetDay = 2;
                break;
            case Calendar.THURSDAY:
                targetDay = 1;
                break;
            case Calendar.FRIDAY:
                targetDay = 7;
                break;
            case Calendar.SATURDAY:
                targetDay = 6;
                break;
        }

        firstCal.set(Calendar.DATE, targetDay);
        return firstCal;
    }

    /**
     * The 4th always lies in week 1, because that week's Thursday falls on the 1st to 7th.
     * Stepping back to its Monday can land in the previous month; for example, a Sunday 4th gives
     * the third-to-last day of the month before.
     */
    public static Calendar findMondayOfFirstWeek(final int year, final int month) {
        final Calendar firstCal = new GregorianCalendar(year, month - 1, 4);
        firstCal.setLenient(true);

        final int dayOfWeek = firstCal.get(Calendar.DAY_OF_WEEK);

        int addTo = 0;
        switch (dayOfWeek) {
            case Calendar.MONDAY:
                addTo = 0;
                break;
            case Calendar.TUESDAY:
                addTo = -1;
                break;
            case Calendar.WEDNESDAY:
                addTo = -2;
                break;
            case Calendar.THURSDAY:
                addTo = -3;
                break;
            case Calendar.FRIDAY:
                addTo = -4;
                break;
            case Calendar.SATURDAY:
                addTo = -5;
                break;
            case Calendar.SUNDAY:
                addTo = -6;
                break;
        }

        // set target monday
        firstCal.add(Calendar.DATE, addTo);
        return firstCal;
    }
}
