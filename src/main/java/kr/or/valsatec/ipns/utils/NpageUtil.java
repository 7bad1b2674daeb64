/*
 * Static helpers for date arithmetic, date parsing and formatting, "time ago" phrases, screen size
 * and small string checks. Each call creates its own Calendar or SimpleDateFormat in the default
 * time zone and locale, so calls share no state. The relative-time methods measure the distance
 * from now with getTimeDistanceInMinutes. They choose a phrase by minute ranges built on 1440 per
 * day, 43200 per 30-day month and 525600 per 365-day year, and take the words from string
 * resources. isPeriodEnd builds on getDateAgo, which builds on stringToDate.
 */
package kr.or.valsatec.ipns.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import kr.or.dordevik.R;

public class NpageUtil {

	public static final String TAG = "NpageUtil";

	
	// -----------------------------------------------------------------------------------------------------------------
	// >> 날짜/시간 관련 Util 
	// -----------------------------------------------------------------------------------------------------------------
	
 	public static Date currentDate() {
		// Calendar.getInstance starts at the current instant, time of day included. The time-ago
		// methods take "now" from here.
		Calendar calendar = Calendar.getInstance();
		return calendar.getTime();
	}
	
	/**
	 * Compares against the current instant, not the start of today. A moment earlier today gives
	 * false, any instant after now gives true, and a null date throws NullPointerException.
	 */
	public static boolean isAfterToday(Date date) {
		// 입력한 날짜가 현재시각 이후(미래)이면 True
		boolean dateRtn = false;

		long nowTimeInMillis = System.currentTimeMillis();
		Date today = new Date(nowTimeInMillis);

		if (date.after(today)) {
				return true;
		}

		return dateRtn;
	}
	
	/**
	 * increType is a Calendar field constant. For example, getIncrease(Calendar.DATE, -7) gives
	 * this moment seven days ago. add adjusts the larger fields, so adding one MONTH to the 31st
	 * of January lands on the last day of February.
	 */
	public static Date getIncrease(int increType, int increVal) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(increType, increVal);
        return calendar.getTime();
    }
	
	/**
	 * Moves the timestamp back to local midnight so that differences count calendar days instead
	 * of elapsed 24-hour blocks.
	 */
	private static Calendar getCalendarClearTime(long timeStamp) {
        Calendar targetCalendar = Calendar.getInstance();
        targetCalendar.setTimeInMillis(timeStamp);
        targetCalendar.set(Calendar.HOUR_OF_DAY, 0);
        targetCalendar.set(Calendar.MINUTE, 0);
        targetCalendar.set(Calendar.SECOND, 0);
        targetCalendar.set(Calendar.MILLISECOND, 0);
        return targetCalendar;
    }
	
	/**
	 * Counts whole elapsed 24-hour periods and truncates toward zero. From 22:00 to 01:00 the next
	 * day is 3 hours and gives 0. The result is negative when date1 is earlier.
	 */
	public static Long getDateDiff(Date date1, Date date2) {
		Long diffInMilli = date1.getTime() - date2.getTime();
		return TimeUnit.MILLISECONDS.toDays(diffInMilli);
	}
	
	
	/**
	 * Both dates are moved to midnight first, so 22:00 on one day against 01:00 the next day gives
	 * a difference of one day.
	 */
	public static Long getDateDiffFromDay(Date date1, Date date2) {
        Long date1Ms = getCalendarClearTime(date1.getTime()).getTimeInMillis();
        Long date2Ms = getCalendarClearTime(date2.getTime()).getTimeInMillis();
		Long diffInMilli = date1Ms - date2Ms;
		return TimeUnit.MILLISECONDS.toDays(diffInMilli);
	}
	
	/**
	 * Despite the name, this returns true for dates before today. The strings are compared
	 * character by character, which follows date order only when the input is also eight yyyyMMdd
	 * digits. Yesterday's string gives true and today's gives false.
	 */
	public static boolean isAfterTodayDate(String date) {
		// 입력한 날짜가 현재날짜 이전이면, True (과거), 이후이면 False(미래)

		long nowTimeInMillis = System.currentTimeMillis();
		Date today = new Date(nowTimeInMillis);
		
		String nowToday = new SimpleDateFormat("yyyyMMdd").format(today);
		Log.e(TAG, "nowToday : " + nowToday);

		if (date.compareTo(nowToday) < 0) {
			return true;
		}

		return false;
	}

	/**
	 * Returns the current instant with its time of day, not midnight, the same as currentDate.
	 */
	public static Date getTodayDate() {
		long nowTimeInMillis = Calendar.getInstance().getTimeInMillis();
		return new Date(nowTimeInMillis);
	}
	
	/**
	 * The mirror of isAfterToday. An instant equal to now gives false in both.
	 */
	public static boolean isBeforeToday(Date date) {
		// 입력한 날짜가 현재시각 이전(과거)이면 True
		boolean dateRtn = false;

		long nowTimeInMillis = System.currentTimeMillis();
		Date today = new Date(nowTimeInMillis);

		
		if (date.before(today)) {
			
				return true;
		}

		return dateRtn;
	}
	
	/**
     * String 형식 변경
     * @param source ex) "yyyyMMdd"
     * @param target ex) "yyyy년 MM월 dd일 E요일"
     * @param strDate source 형식의 날짜 문자열
     */
    public static String strDateConvertFotmat(String source, String target, String strDate) {
        // Returns an empty string, not null, when parsing fails or a pattern is invalid, because
        // the exception is caught and only printed. DateFormat.parse reads from the start and may
        // ignore trailing text. Lenient parsing rolls out-of-range fields over, so month 13
        // becomes January of the next year.
        String dateString = "";
        try {
            SimpleDateFormat sourceFormat = new SimpleDateFormat(source);
            Date convertedDate = sourceFormat.parse(strDate);

            SimpleDateFormat transFormat = new SimpleDateFormat(target);
            dateString = transFormat.format(convertedDate);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateString;
    }

    /**
     * Returns null for unparseable text. getDateAgo and getTimeAgo(String) check for that null
     * before using the result.
     */
    public static Date stringToDate(String format, String date) {
		DateFormat formatter = new SimpleDateFormat(format);
		Date myDate = null;
		try {
			myDate = formatter.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return myDate;
	}

	/**
	 * The input is in seconds since the epoch and is scaled to milliseconds, so 90 becomes 90000
	 * ms.
	 */
	public static Date getTimestampToDate(long utcTimestamp){
		utcTimestamp *= 1000;
		return new Date(utcTimestamp);
	}

	/**
	 * Formats the instant in the device's default time zone.
	 */
	public static String getTimestampToString(String format, long utcTimestamp){
		Date date = getTimestampToDate(utcTimestamp);

		SimpleDateFormat formatter = new SimpleDateFormat(format);
		return formatter.format(date);
	}

	public static String dateToFormat(Date now, String format) {
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		return formatter.format(now);
	}

	public static String getDateAgo(String date, Context context) {
	    String unit = "";
	    
	    String suffix = context.getResources().getString(R.string.date_util_suffix);
	    String prefixAlmost = context.getResources().getString(R.string.date_util_prefix_almost);
	    String prefixOver = context.getResources().getString(R.string.date_util_prefix_over);
	    String prefixA = context.getResources().getString(R.string.date_util_term_a);
	    String prefixAbout = context.getResources().getString(R.string.date_util_prefix_about);

	    // A yyyy-MM-dd string parses to local midnight, so the distance from now includes the
	    // hours already passed today. The method returns null for unparseable text, for future
	    // dates, and for values at or before the epoch.
	    Date strDate = stringToDate("yyyy-MM-dd", date);
	    if(strDate == null) return null;	    
	    long time = strDate.getTime();
	    long now = currentDate().getTime();

	    if (time > now || time <= 0) { 
	        return null; 
	    }
	    int minutes = getTimeDistanceInMinutes(time); 

	    // 0 to 1439 minutes returns the fixed literal with no suffix. Every later branch builds
	    // text from resources and appends the suffix.
	    if( minutes >= 0 && minutes <= 1439) {
	    	return "오늘";
	    }
	    else if(minutes >= 1440 && minutes <= 2519) {
	        date = "1 " + context.getResources().getString(R.string.date_util_unit_day);
	    }
	    else if(minutes >= 2520 && minutes <= 43199) {
	        // Float division rounds to the nearest day: 3600 minutes gives 2.5, which rounds to 3,
	        // and 2520 minutes gives 1.75, which rounds to 2.
	        date = Math.round(minutes/1440f) + " " + context.getResources().getString(R.string.date_util_unit_days);
	    }
	    else if(minutes >= 43200 && minutes <= 86399) {
	    	unit = context.getResources().getString(R.string.date_util_unit_month);
	        date = prefixAbout + " " + prefixA + " " + unit;
	    }
	    else if(minutes >= 86400 && minutes <= 525599) {
	    	unit = context.getResources().getString(R.string.date_util_unit_months);
	        // minutes/43200 is integer division, so Math.round gets an already truncated int.
	        // 129599 minutes, just under 3 × 43200, gives 2.
	        date = Math.round(minutes/43200) + " " + unit;
	    }
	    else if(minutes >= 525600 && minutes <= 655199) {
	    	unit = context.getResources().getString(R.string.date_util_unit_year);
	        date = prefixAbout + " " + prefixA + " " + unit;
	    }
	    else if(minutes >= 655200 && minutes <= 914399) {
	    	unit = context.getResources().getString(R.string.date_util_unit_year);
	    	date = prefixOver + " " + prefixA + " " + unit;
	        
	    }
	    else if(minutes >= 914400 && minutes <= 1051199) {
	    	unit = context.getResources().getString(R.string.date_util_unit_years);
	        date = prefixAlmost + " " + "2 " + unit;
	    }
	    else {
	    	unit = context.getResources().getString(R.string.date_util_unit_years);
	        // Integer division again, so 1051200 minutes gives 2 and any count below 1576800 stays
	        // at 2.
	        date = prefixAbout + " " + Math.round(minutes/525600) + " " + unit;
	    }

	    return date + " " + suffix;
	}
	
	/**
	 * Takes milliseconds, unlike getTimestampToString, which takes seconds. A null time throws
	 * NullPointerException when it is unboxed.
	 */
	public static String getTimeToStrFormat(String format,Long time){
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		return formatter.format(new Date(time));
	}

	/**
	 * Uses the same ranges as getDateAgo but works down to single minutes. A distance of 0 returns
	 * the less-than-one-minute phrase without the suffix.
	 */
	public static String getTimeAgo(Long time, Context context) {
	    String unit = "";
	    
	    String suffix = context.getResources().getString(R.string.date_util_suffix);
	    String prefixAlmost = context.getResources().getString(R.string.date_util_prefix_almost);
	    String prefixOver = context.getResources().getString(R.string.date_util_prefix_over);
	    String prefixA = context.getResources().getString(R.string.date_util_term_a);
	    String prefixAn = context.getResources().getString(R.string.date_util_term_an);
	    String prefixAbout = context.getResources().getString(R.string.date_util_prefix_about);
	    String qtyOne = "1";
	    
	    long now = currentDate().getTime();
	    
	    // time is unboxed here, so null throws NullPointerException. Values in the future or at or
	    // before the epoch give null.
	    if (time > now || time <= 0) { 
	        return null; 
	    }
	    
	    String date;
	    int minutes = getTimeDistanceInMinutes(time); 
	    if(minutes == 0) {
	        return qtyOne + " " + context.getResources().getString(R.string.date_util_unit_minute) + " "
	                + context.getResources().getString(R.string.date_util_term_less);
	    }
	    else if(minutes == 1) {
	        date = qtyOne + " " + context.getResources().getString(R.string.date_util_unit_minute);
	    }
	    else if(minutes >= 2 && minutes <= 44) {
	    	unit = context.getResources().getString(R.string.date_util_unit_minutes);
	        date = minutes + " " + unit;
	    }
	    else if(minutes >= 45 && minutes <= 89) {
	    	unit = context.getResources().getString(R.string.date_util_unit_hour);
	        date = prefixAbout + " " + prefixAn + " " + unit;
	    }
	    else if(minutes >= 90 && minutes <= 1439) {
	    	unit = context.getResources().getString(R.string.date_util_unit_hours);
	        // minutes/60 is integer division, so 150 minutes gives 2 hours, not 2.5 rounded up.
	        date = prefixAbout + " " + Math.round(minutes/60) + " " + unit;
	    }
	    else if(minutes >= 1440 && minutes <= 2519) {
	    	unit = context.getResources().getString(R.string.date_util_unit_day);
	        date = qtyOne + " " + unit;
	    }
	    else if(minutes >= 2520 && minutes <= 43199) {
	        date = Math.round(minutes/1440f) + " " + context.getResources().getString(R.string.date_util_unit_days);
	    }
	    else if(minutes >= 43200 && minutes <= 86399) {
	    	unit = context.getResources().getString(R.string.date_util_unit_month);
	        date = prefixAbout + " " + prefixA + " " + unit;
	    }
	    else if(minutes >= 86400 && minutes <= 525599) {
	    	unit = context.getResources().getString(R.string.date_util_unit_months);
	        date = Math.round(minutes/43200) + " " + unit;
	    }
	    else if(minutes >= 525600 && minutes <= 655199) {
	    	unit = context.getResources().getString(R.string.date_util_unit_year);
	        date = prefixAbout + "  " + qtyOne + "  " + unit;
	    }
	    else if(minutes >= 655200 && minutes <= 914399) {
	    	unit = context.getResources().getString(R.string.date_util_unit_year);
	        date = prefixOver + "  " + qtyOne + "  " + unit;
	    }
	    else if(minutes >= 914400 && minutes <= 1051199) {
	    	unit = context.getResources().getString(R.string.date_util_unit_years);
	        date = prefixAlmost + " " + "2 " + unit;
	    }
	    else {
	    	unit = context.getResources().getString(R.string.date_util_unit_years);
	        date = prefixAbout + " " + Math.round(minutes/525600) + " " + unit;
	    }

	    return date + " " + suffix;
	}
	
	
	/**
	 * Parses yyyy-MM-dd like getDateAgo, so the moment is local midnight and the branches under
	 * 1440 minutes cover today. The zero-minute phrase is joined without spaces.
	 */
	public static String getTimeAgo(String date, Context context) {
	    String unit = "";
	    
	    String suffix = context.getResources().getString(R.string.date_util_suffix);
	    String prefixAlmost = context.getResources().getString(R.string.date_util_prefix_almost);
	    String prefixA = context.getResources().getString(R.string.date_util_term_a);
	    String prefixAn = context.getResources().getString(R.string.date_util_term_an);
	    String prefixAbout = context.getResources().getString(R.string.date_util_prefix_about);
	    String qtyOne = "1";

	    Date strDate = stringToDate("yyyy-MM-dd", date);
	    if(strDate == null) return null;	    
	    long time = strDate.getTime();
	    long now = currentDate().getTime();

	    if (time > now || time <= 0) { 
	        return null; 
	    }
	    int minutes = getTimeDistanceInMinutes(time); 
	    if(minutes == 0) {
	        return qtyOne + context.getResources().getString(R.string.date_util_unit_minute) + context.getResources().getString(R.string.date_util_term_less);
	    }
	    else if(minutes == 1) {
	        date = qtyOne + " " + context.getResources().getString(R.string.date_util_unit_minute);
	    }
	    else if(minutes >= 2 && minutes <= 44) {
	    	unit = context.getResources().getString(R.string.date_util_unit_minutes);
	        date = minutes + " " + unit;
	    }
	    else if(minutes >= 45 && minutes <= 89) {
	    	unit = context.getResources().getString(R.string.date_util_unit_hour);
	        date = prefixAbout + " " + prefixAn + " " + unit;
	    }
	    else if(minutes >= 90 && minutes <= 1439) {
	    	unit = context.getResources().getString(R.string.date_util_unit_hours);
	        date = prefixAbout + " " + Math.round(minutes/60) + " " + unit;
	    }
	    else if(minutes >= 1440 && minutes <= 2519) {
	    	unit = context.getResources().getString(R.string.date_util_unit_day);
	        date = qtyOne + " " + unit;
	    }
	    else if(minutes >= 2520 && minutes <= 43199) {
	        date = Math.round(minutes/1440f) + " " + context.getResources().getString(R.string.date_util_unit_days);
	    }
	    else if(minutes >= 43200 && minutes <= 86399) {
	    	unit = context.getResources().getString(R.string.date_util_unit_month);
	        date = prefixAbout + " " + prefixA + " " + unit;
	    }
	    else if(minutes >= 86400 && minutes <= 525599) {
	    	unit = context.getResources().getString(R.string.date_util_unit_months);
	        date = Math.round(minutes/43200) + " " + unit;
	    }
	    else if(minutes >= 525600 && minutes <= 655199) {
	    	unit = context.getResources().getString(R.string.date_util_unit_year);
	        date = prefixAbout + " " + qtyOne + " " + unit;
	    }
	    else if(minutes >= 655200 && minutes <= 914399) {
	    	unit = context.getResources().getString(R.string.date_util_unit_year);
	        // Returns early without the suffix, and puts the over-resource after the unit instead
	        // of before it.
	        return qtyOne + " " + unit + context.getResources().getString(R.string.date_util_prefix_over);
	    }
	    else if(minutes >= 914400 && minutes <= 1051199) {
	    	unit = context.getResources().getString(R.string.date_util_unit_years);
	        date = prefixAlmost + " " + "2 " + unit;
	    }
	    else {
	    	unit = context.getResources().getString(R.string.date_util_unit_years);
	        date = prefixAbout + " " + Math.round(minutes/525600) + " " + unit;
	    }

	    return date + " " + suffix;
	}
	
	/**
	 * Index 0 is the width and index 1 the height, in pixels. getRealSize, called by reflection,
	 * overwrites the DisplayMetrics values with the full display size, including areas such as the
	 * navigation bar. If reflection fails, the exception is swallowed and the metrics values stay.
	 */
	public static int[] getDisplaySize(Context context) {
		int[] displaySize = new int[2];
		
		WindowManager wm = (WindowManager)context.getSystemService(context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		
		displaySize[0] = displayMetrics.widthPixels;
		displaySize[1] = displayMetrics.heightPixels;
		
		try {
			Point point = new Point();
			Display.class.getMethod("getRealSize", Point.class).invoke(display, point);
			
			displaySize[0] = point.x;
			displaySize[1] = point.y;
		} catch (Exception e) {
		}
		
		return displaySize;
	}

	/**
	 * Gives true for null or empty text. A string of only spaces gives false.
	 */
	public static boolean isNull(String str) {
		if( null == str || str.isEmpty() || str.equals("") ) {
			return true;
		}
		return false;
	}

	/**
	 * A '-' at index 2 marks a two-digit year, so yy-MM-dd gets "20" prepended and becomes the
	 * yyyy-MM-dd that stringToDate expects.
	 */
	public static boolean isPeriodEnd(Context context, String sNtliYmd) {
		String dateAgo = "";
		
		if( !isNull(sNtliYmd) && sNtliYmd.length() > 3 ) {
			String str = sNtliYmd.substring(2,3);
			if(str.equals("-")) {
				sNtliYmd = String.format("20%s",sNtliYmd);
			}
		}
		
		dateAgo = getDateAgo(sNtliYmd,context);
		// True when getDateAgo gives null or the same-day literal. That means today, future dates
		// and unparseable text count as ended, and earlier days do not.
		if( dateAgo == null || dateAgo.equals("오늘") ) {
			return true;
		} else {
			return false;
		}
	}
	
	// 시간 비교
	private static int getTimeDistanceInMinutes(long time) {
	    // Math.abs makes the distance positive in either direction. Integer division truncates, so
	    // 119999 ms is 1 minute.
	    long timeDistance = currentDate().getTime() - time;
	    // The long minute count is widened to float to pick Math.round(float), which returns an
	    // int. Float holds whole numbers exactly up to 16777216 minutes, about 31.9 years, and
	    // beyond that the count is approximated.
	    return Math.round((Math.abs(timeDistance) / 1000) / 60);
	}

	// 시간 포멧 변경
	// "2022-01-01 22:08" 형식에서 "22:08" 형식의 시간만 추출
	public static String getTimeString(String dateString) {
		// Example trace: "10:30" becomes "10/:30", then "10" + ":30" gives "10:30". With seconds,
		// "10:30:15" keeps only the first two pieces, "10:30". A '/' already in the text also
		// splits. If a step throws, the string is returned as changed so far.
		if (dateString == null || dateString.isEmpty()) {
			return null;
		}

		try {
			// 1. 문자열에 공백이 있으면, 공백을 기준으로 시간만 추출
			if (dateString.contains(" ")) {
				dateString = dateString.split(" ")[1];
			}

			// 2. ":"를 "/:"로 변환
			dateString = dateString.replace(":", "/:");

			// 3. 문자열에 "/"가 있으면 "/"를 제거
			if (dateString.contains("/")) {
				dateString = dateString.split("/")[0] + dateString.split("/")[1];
			}

		} catch (Exception e) {
			// 변환 실패 시 입력값 그대로 반환
		}

		return dateString;
	}

	/**
	 * Pads one-digit parts, so "9:5" becomes "09:05". Extra parts such as seconds are dropped, so
	 * "9:5:7" becomes "09:05". Text without ':', non-numeric parts, or a missing minute part
	 * returns the input unchanged.
	 */
	public static String getTimeZero(String timeString) {
		if (timeString == null || timeString.isEmpty()) {
			return null;
		}

		try {
			// ":"가 포함되어 있는지 확인
			if (timeString.contains(":")) {
				// 시간과 분 분리
				String[] timeParts = timeString.split(":");
				String hour = timeParts[0];
				String minute = timeParts[1];

				// 시간을 두 자리로 포맷
				if (Integer.valueOf(hour) < 10) {
					hour = String.format("%02d", Integer.valueOf(hour));
				}

				// 분을 두 자리로 포맷
				if (Integer.valueOf(minute) < 10) {
					minute = String.format("%02d", Integer.valueOf(minute));
				}

				// 포맷된 시간 문자열 반환
				return String.format("%s:%s", hour, minute);
			}
		} catch (Exception e) {
			// 변환 실패 시 입력값 그대로 반환
		}

		return timeString;
	}
}
