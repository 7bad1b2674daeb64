/*
 * Schedules and cancels daily repeating AlarmManager broadcasts to AlarmReceiver for four kinds of
 * reminder: fixed health-record reminders, two numbered sets of tmdc alarms, and vndc alarms. The
 * public entry points read settings from PreferenceHelper or from a JSONArray they are given. Each
 * one first cancels the earlier alarms of its kind. It then turns each enabled "HHmm" time into
 * "HH:mm" and passes it to scheduleAlarm or scheduleVndcAlarm, which compute the next trigger from
 * one shared current-time Calendar. Record alarms are cancelled through the fixed
 * ALL_REQUEST_CODES. Tmdc and vndc codes are numbered at run time and kept as a JSON list in a
 * preference, so cancelTmdcAlarms can find them later.
 */
package kr.or.valsatec.wbm.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmScheduler {

    private final static String LOG_TAG = "Alarms";

    public final static int statusOff = 0;
    public final static int statusOn = 1;

    /**
     * Indexes into the daysOfWeek arrays built in setTmdcAlarms and updateTmdcAlarms, which list
     * Sunday first to match these values.
     */
    public final static int daySunday = 0;
    public final static int dayMonday = 1;
    public final static int dayTuesday = 2;
    public final static int dayWednesday = 3;
    public final static int dayThursday = 4;
    public final static int dayFriday = 5;
    public final static int daySaturday = 6;

    /**
     * Sent as the "alarmType" extra: Plain for record reminders, Stored for updateTmdcAlarms, Tmdc
     * for setTmdcAlarms and Vndc for setVndcAlarms.
     */
    public final static int alarmTypePlain = 1000;
    public final static int alarmTypeStored = 2000;
    public final static int alarmTypeTmdc = 3000;
    public final static int alarmTypeVndc = 4000;

    /**
     * Fixed request codes for the record reminders; each code identifies its own PendingIntent, so
     * rescheduling a code replaces that reminder instead of adding a second one.
     */
    public final static int breakfastCode = 1010;
    public final static int lunchCode = 1011;
    public final static int dinnerCode = 1012;
    public final static int bloodPressureCode = 1020;
    public final static int bloodSugarCode = 1030;
    public final static int weightCode = 1040;
    public final static int exerciseCode = 1050;

    /**
     * The fixed record codes that cancelRecordAlarms walks; a new record code must also be listed
     * here, or it is never cancelled.
     */
    public static final int[] ALL_REQUEST_CODES = new int[] {
            breakfastCode, lunchCode, dinnerCode,
            bloodPressureCode, bloodSugarCode, weightCode, exerciseCode
    };

    private final static String breakfastLabel = "아침식사를";
    private final static String lunchLabel = "점심식사를";
    private final static String dinnerLabel = "저녁식사를";
    private final static String bloodPressureLabel = "혈압을";
    private final static String bloodSugarLabel = "혈당을";
    private final static String weightLabel = "체중을";
    private final static String exerciseLabel = "운동을";

    /**
     * Double-brace initialisation builds an anonymous HashMap subclass, filled once at class load,
     * that pairs each record request code with its label text.
     */
    public static final HashMap<Integer, String> requestCodeLabels = new HashMap<Integer, String>() {{
        put(breakfastCode, breakfastLabel);
        put(lunchCode, lunchLabel);
        put(dinnerCode, dinnerLabel);
        put(bloodPressureCode, bloodPressureLabel);
        put(bloodSugarCode, bloodSugarLabel);
        put(weightCode, weightLabel);
        put(exerciseCode, exerciseLabel);
    }};

    /**
     * Computes the first trigger as today at the given HH:mm, or tomorrow if that minute has
     * already passed, then registers a daily inexact repeating RTC_WAKEUP alarm that carries the
     * code, type, time, day flags and hashInfo fields to AlarmReceiver. calendarNow only supplies
     * the reference date and clock; the trigger is built in a fresh Calendar.
     */
    private static void scheduleAlarm(Context context, Calendar calendarNow, String timeString, int alarmType, int requestCode, boolean[] daysOfWeek, HashMap<String, String> hashInfo){
        int myyear = calendarNow.get(Calendar.YEAR);
        int mymonth = calendarNow.get(Calendar.MONTH);
        int myday = calendarNow.get(Calendar.DAY_OF_MONTH);
        int myhourOfDay = calendarNow.get(Calendar.HOUR_OF_DAY);
        int myminute = calendarNow.get(Calendar.MINUTE);

        // timeString must hold a colon between two numbers; a missing part or non-digit text
        // throws, and each public caller catches that in its outer Exception handler.
        int hourOfDay = parseHour(timeString);
        int minute = parseMinute(timeString);

        /** Get the calendar set at the specified time */
        Calendar calendar = Calendar.getInstance();
        // Seconds are set to zero; milliseconds keep whatever Calendar.getInstance() held.
        calendar.set(myyear, mymonth, myday, hourOfDay, minute, 0);

        /** Calculate in minutes format */
        int intvTiMin = hourOfDay * 60 + minute;
        int nowTiMin = myhourOfDay * 60 + myminute;

        /** If we are still behind the alarm time, then set it to tomorrow */
        if ((intvTiMin) < (nowTiMin)) {
            // Example: alarm "07:30" gives 450 and a current time of 09:00 gives 540, so 450 < 540
            // moves the trigger to tomorrow at 07:30; at exactly 07:30 the two values are equal
            // and the trigger stays today.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        // PendingIntent matching ignores extras, so the component plus the request code decide
        // which existing alarm this one replaces and which one a later cancel reaches.
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("alarmType", alarmType);
        intent.putExtra("alarmTime", timeString);
        // The day flags travel only as an extra, null for plain alarms; the alarm itself repeats
        // every day regardless of them.
        intent.putExtra("daysOfWeek", daysOfWeek);
        // A key absent from hashInfo gives a null extra; scheduleSimpleAlarm passes an empty map,
        // so all five text extras are null for record reminders.
        intent.putExtra("name", hashInfo.get("name"));
        intent.putExtra("message", hashInfo.get("message"));
        Log.e("data", hashInfo.toString());

        intent.putExtra("tel", hashInfo.get("tel"));
        intent.putExtra("fromDate", hashInfo.get("fromDate"));
        intent.putExtra("toDate", hashInfo.get("toDate"));

        // FLAG_UPDATE_CURRENT overwrites the extras of an existing PendingIntent with the same
        // code; FLAG_IMMUTABLE supplies the mutability flag newer Android versions require.
        int flags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, flags);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Registering again with a matching PendingIntent replaces the earlier alarm; inexact
        // repeating lets the system shift delivery away from the exact minute.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);

        // The formatter only serves the log line below.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Log.d(LOG_TAG, "set alarm : " + requestCode + " - " + sdf.format(calendar.getTime()));
    }


    /** Schedules tmdc alarm*/
    private static void scheduleTmdcAlarm(Context context, Calendar calendarNow, String timeString, int requestCode, boolean[] daysOfWeek, HashMap<String, String> hashInfo) {
        scheduleAlarm(context, calendarNow, timeString, alarmTypeTmdc, requestCode, daysOfWeek, hashInfo);
    }

    /**
     * Record reminders carry only the code, the plain type and the time: no day flags and no text
     * fields.
     */
    private static void scheduleSimpleAlarm(Context context, Calendar calendarNow, String timeString, int requestCode) {
        scheduleAlarm(context, calendarNow, timeString, alarmTypePlain, requestCode, null, new HashMap<>());
    }

    /**
     * Appends requestCode to the JSON array in the listKey preference ("tmdcAlarmList" or
     * "vndcAlarmList"), which cancelTmdcAlarms reads. Duplicates are not checked. If the stored
     * text is not a JSON array, the JSONException path skips the save.
     */
    private static void saveRequestCode(Context context, String listKey, int requestCode) {
        // An unset preference yields the empty default, which starts a new array below.
        String pAlarmInfoString = PreferenceHelper.getInstance(context).getString(listKey, "");

        Log.d(LOG_TAG, "addRequestCodeToProperty: " + requestCode);

        try {
            JSONObject pAddObject = new JSONObject();
            pAddObject.put("requestCode", requestCode);
            JSONArray pJsonArray;
            if (pAlarmInfoString.length() > 0) {
                pJsonArray = new JSONArray(pAlarmInfoString);
            } else {
                pJsonArray = new JSONArray();
            }
            pJsonArray.put(pAddObject);
            PreferenceHelper.getInstance(context).putString(listKey, pJsonArray.toString());
            PreferenceHelper.getInstance(context).commit("save data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Schedules tmdc alarm*/
    private static void scheduleAndSaveTmdcAlarm(Context context,
                                                 Calendar calendarNow, String timeString,
                                                 int requestCode, boolean[] daysOfWeek, HashMap<String, String> hashInfo) {
        // The code is saved before scheduling, so it is already listed for cancelTmdcAlarms even
        // if scheduleAlarm throws afterwards.
        saveRequestCode(context, "tmdcAlarmList", requestCode);
        scheduleAlarm(context, calendarNow, timeString, alarmTypeStored, requestCode, daysOfWeek, hashInfo);
    }

    /**
     * Schedules vndc alarm
     */
    private static void scheduleVndcAlarm(Context context, Calendar calendarNow, String timeString, int requestCode, HashMap<String, String> hashInfo) {
        // Uses the same trigger computation as scheduleAlarm; the intent differs only in the fixed
        // Vndc type and in having no daysOfWeek extra.
        int myyear = calendarNow.get(Calendar.YEAR);
        int mymonth = calendarNow.get(Calendar.MONTH);
        int myday = calendarNow.get(Calendar.DAY_OF_MONTH);
        int myhourOfDay = calendarNow.get(Calendar.HOUR_OF_DAY);
        int myminute = calendarNow.get(Calendar.MINUTE);

        int hourOfDay = parseHour(timeString);
        int minute = parseMinute(timeString);

        /** Get the calendar set at the specified time */
        Calendar calendar = Calendar.getInstance();
        calendar.set(myyear, mymonth, myday, hourOfDay, minute, 0);

        /** Calculate in minutes format */
        int intvTiMin = hourOfDay*60 + minute;
        int nowTiMin = myhourOfDay*60 + myminute;

        /** If we are still behind the alarm time, then set it to tomorrow */
        if ((intvTiMin) < (nowTiMin)){
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("alarmType", alarmTypeVndc);
        intent.putExtra("alarmTime", timeString);
        intent.putExtra("name", hashInfo.get("name"));
        intent.putExtra("message", hashInfo.get("message"));
        intent.putExtra("tel", hashInfo.get("tel"));
        intent.putExtra("fromDate", hashInfo.get("fromDate"));
        intent.putExtra("toDate", hashInfo.get("toDate"));
        Log.e("data", hashInfo.toString());


        int flags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, flags);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Log.d(LOG_TAG, "set alarm : " + requestCode + " - " + sdf.format(calendar.getTime()));
    }

    /**
     * Returns the number before the first colon, e.g. "08:30" gives 8. There is no range check;
     * Calendar is lenient by default, so an hour of 24 or more rolls the trigger into a later day.
     */
    private static int parseHour(String timeString) {
        String[] splitTime = timeString.split(":");
        return Integer.parseInt(splitTime[0]);
    }

    /**
     * Returns the key's value as text, so a number or boolean becomes its string form. A missing
     * key and text that is not a JSON object both give "", which callers treat as not enabled.
     */
    private static String getJsonString(String pObjectString, String pKeyString) {
        try {
            JSONObject pJsonObject = new JSONObject(pObjectString);
            if (pJsonObject.has(pKeyString)) {
                return pJsonObject.get(pKeyString).toString();
            } else {
                return "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the part after the first colon, e.g. "08:30" gives 30; anything after a second colon
     * is ignored.
     */
    private static int parseMinute(String timeString) {
        String[] splitTime = timeString.split(":");
        return Integer.parseInt(splitTime[1]);
    }

    /**
     * Keeps the second space-separated field, e.g. "<date> 07:30" yields "07:30"; text with no
     * space throws ArrayIndexOutOfBoundsException.
     */
    private static String extractTime(String dateTime) {
        String[] splitDateTime = dateTime.split(" ");
        return splitDateTime[1];
    }

    /**
     * Cancels every fixed record code, whether or not it was set; a PendingIntent rebuilt with the
     * same code and component matches the registered one.
     */
    public static void cancelRecordAlarms(Context context) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, AlarmReceiver.class);

        for (int requestCode : ALL_REQUEST_CODES) {
            int flags = PendingIntent.FLAG_IMMUTABLE;
            PendingIntent pi = PendingIntent.getBroadcast(context, requestCode, i, flags);

            if (pi != null) {
                alarmMgr.cancel(pi);
                // Cancelling the PendingIntent as well as the alarm removes it from the system, so
                // a later getBroadcast with this code creates a new one.
                pi.cancel();
                Log.d(LOG_TAG, "removeRcdAlarms" + " - requestCode:" + requestCode);
            }
        }
    }

    /**
     * Cancels each code stored under listKey in the JSON array written by saveRequestCode. Entries
     * without "requestCode" are skipped. An element that is not a JSON object throws
     * ClassCastException, which the JSONException handler here does not catch.
     */
    public static void cancelTmdcAlarms(Context context, String listKey) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, AlarmReceiver.class);

        //PendingIntent이 등록될 때 시스템에 requestCode만으로 등록되기 때문에 해당 부분으로 취소/삭제가 가능함
        String pAlarmInfoString = PreferenceHelper.getInstance(context).getString(listKey, "");
        // The stored list is only read: its entries stay in the preference after cancelling, and
        // saveRequestCode later appends to them.
        try {
            JSONArray pJsonArray;
            if (pAlarmInfoString.length() > 0) {
                pJsonArray = new JSONArray(pAlarmInfoString);
            } else {
                pJsonArray = new JSONArray();
            }

            for (int index = 0; index < pJsonArray.length(); index++) {
                JSONObject pJsonItem = (JSONObject) pJsonArray.get(index);
                if (pJsonItem.has("requestCode")) {
                    int pRequestCode = pJsonItem.getInt("requestCode");

                    int flags = PendingIntent.FLAG_IMMUTABLE;
                    PendingIntent pi = PendingIntent.getBroadcast(context, pRequestCode, i, flags);

                    if (pi != null) {
                        alarmMgr.cancel(pi);
                        pi.cancel();
                        Log.d(LOG_TAG, "removeTmdcAlarms" + " - requestCode:" + pRequestCode);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the codes listed in "tmdcAlarmList", then schedules tmdc alarms from the given array
     * and stores their codes there. Codes are numbered from 3001 across all items and time keys.
     * Returns false when a JSONException stops the loop partway; alarms set before that point
     * remain.
     */
    public static boolean setTmdcAlarms(Context context, JSONArray tmdcAlarms) {
        // Each item can hold up to five times, and each valid value becomes one alarm.
        final String[] tmdcTmKeys = {"tmdcTm1", "tmdcTm2", "tmdcTm3", "tmdcTm4", "tmdcTm5"};
        try {
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTimeInMillis(System.currentTimeMillis());
            // The counter is shared across items and keys, e.g. a first item with times in tmdcTm1
            // and tmdcTm3 uses 3001 and 3002, and the next item starts at 3003.
            int requestCode = 3001;
            // The listed codes are cancelled first, so alarms from an earlier call do not keep
            // firing alongside the new set.
            cancelTmdcAlarms(context, "tmdcAlarmList");
            try {
                for (int idx = 0; idx < tmdcAlarms.length(); idx++) {
                    // A missing "alamYn" or other required key throws JSONException and ends the
                    // whole call with false.
                    JSONObject alarmItem = (JSONObject) tmdcAlarms.get(idx);
                    // 투약알림설정
                    if (alarmItem.getString("alamYn").equals("Y")) {
                        for (String key : tmdcTmKeys) {
                            if (alarmItem.has(key)) {
                                String value = alarmItem.getString(key);
                                // Only exactly four characters are accepted, e.g. "0830" becomes
                                // "08:30"; other lengths are skipped without using up a code.
                                if (value.length() == 4) {
                                    value = value.substring(0, 2) + ":" + value.substring(2, 4);
                                    // Index order is Sunday to Saturday, matching daySunday
                                    // through daySaturday.
                                    boolean[] daysOfWeek = {
                                            alarmItem.getString("sunTmdcYn").equals("Y"),
                                            alarmItem.getString("monTmdcYn").equals("Y"),
                                            alarmItem.getString("tueTmdcYn").equals("Y"),
                                            alarmItem.getString("wedTmdcYn").equals("Y"),
                                            alarmItem.getString("thuTmdcYn").equals("Y"),
                                            alarmItem.getString("friTmdcYn").equals("Y"),
                                            alarmItem.getString("satTmdcYn").equals("Y")
                                    };
                                    HashMap<String, String> hashInfo = new HashMap<String, String>();
                                    hashInfo.put("name", alarmItem.getString("tmdcAlamNm"));
                                    hashInfo.put("tel", alarmItem.getString("gdpsAlamTelNo"));
                                    hashInfo.put("fromDate", alarmItem.getString("tmdcAlamFrDt"));
                                    hashInfo.put("toDate", alarmItem.getString("tmdcAlamToDt"));
                                    hashInfo.put("message", alarmItem.getString("tmdcAlamCnte"));
                                    hashInfo.put("category", alarmItem.getString("tmdcAlamLclsCd"));

                                    // Saved before scheduling, the same order as in
                                    // scheduleAndSaveTmdcAlarm.
                                    saveRequestCode(context, "tmdcAlarmList", requestCode);
                                    scheduleTmdcAlarm(context, mCalendar, value, requestCode, daysOfWeek, hashInfo);
                                    requestCode++;
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        } catch (Exception e) {
            // Any other failure lands here, such as a non-numeric time in parseHour or an array
            // element that is not an object.
            Log.d(LOG_TAG, "updateHltRedAlarm: " + e);
            return false;
        }
    }

    /**
     * Rebuilds the record reminders from the sysPush preferences: it cancels all fixed record
     * codes, then schedules each reminder whose settings allow it. Returns false if anything
     * throws, for example a stored time without a space; reminders scheduled before that point
     * remain.
     */
    public static boolean updateRecordAlarms(Context context) {
        try {
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTimeInMillis(System.currentTimeMillis());
            // 건강기록
            String pAlarmInfoString = PreferenceHelper.getInstance(context).getString("sysPushInfo", "");
            String pAlarmEatInfoString = PreferenceHelper.getInstance(context).getString("sysPushEatInfo", "");
            String pAlarmBpInfoString = PreferenceHelper.getInstance(context).getString("sysPushBpInfo", "");
            String pAlarmBdsgInfoString = PreferenceHelper.getInstance(context).getString("sysPushBdsgInfo", "");
            String pAlarmWeightInfoString = PreferenceHelper.getInstance(context).getString("sysPushWeightInfo", "");
            String pAlarmExerciInfoString = PreferenceHelper.getInstance(context).getString("sysPushExerciInfo", "");

            Log.d(LOG_TAG, "updateRcdAlarms: \n"
                    + "sysPushInfo = " + pAlarmInfoString
                    + "\nsysPushEatInfo = " + pAlarmEatInfoString
                    + "\nsysPushBpInfo = " + pAlarmBpInfoString
                    + "\nsysPushBdsgInfo = " + pAlarmBdsgInfoString
                    + "\nsysPushWeightInfo = " + pAlarmWeightInfoString
                    + "\nsysPushExerciInfo = " + pAlarmExerciInfoString);

            // 설정 초기화
            cancelRecordAlarms(context);

            if (!"".equals(pAlarmInfoString)) {
                // Only an explicit "N" turns all record reminders off; a missing key or unparsable
                // text gives "" and lets them go ahead.
                if (!getJsonString(pAlarmInfoString, "rcdPushYn").equals("N")) {
                    // 알림설정의 건강기록알림설정
                    // 식단 알림
                    if (!"".equals(pAlarmEatInfoString) && getJsonString(pAlarmEatInfoString, "pushYn").equals("Y")) {
                        // Meals need both the group "pushYn" and the meal's own flag equal to "Y";
                        // the other four reminders need only their "pushYn".
                        if (getJsonString(pAlarmEatInfoString, "eatBreakYn").equals("Y"))
                            scheduleSimpleAlarm(context, mCalendar, extractTime(getJsonString(pAlarmEatInfoString, "eatBreakTm")), breakfastCode);

                        if (getJsonString(pAlarmEatInfoString, "eatLunchYn").equals("Y"))
                            scheduleSimpleAlarm(context, mCalendar, extractTime(getJsonString(pAlarmEatInfoString, "eatLunchTm")), lunchCode);

                        if (getJsonString(pAlarmEatInfoString, "eatDinnerYn").equals("Y"))
                            scheduleSimpleAlarm(context, mCalendar, extractTime(getJsonString(pAlarmEatInfoString, "eatDinnerTm")), dinnerCode);
                    }

                    // 혈압 알림
                    if (!"".equals(pAlarmBpInfoString) && getJsonString(pAlarmBpInfoString, "pushYn").equals("Y"))
                        scheduleSimpleAlarm(context, mCalendar, extractTime(getJsonString(pAlarmBpInfoString, "bpTm")), bloodPressureCode);

                    // 혈당 알림
                    if (!"".equals(pAlarmBdsgInfoString) && getJsonString(pAlarmBdsgInfoString, "pushYn").equals("Y"))
                        scheduleSimpleAlarm(context, mCalendar, extractTime(getJsonString(pAlarmBdsgInfoString, "bdsgTm")), bloodSugarCode);

                    // 체중 알림
                    if (!"".equals(pAlarmWeightInfoString) && getJsonString(pAlarmWeightInfoString, "pushYn").equals("Y"))
                        scheduleSimpleAlarm(context, mCalendar, extractTime(getJsonString(pAlarmWeightInfoString, "weightTm")), weightCode);

                    // 운동 알림
                    if (!"".equals(pAlarmExerciInfoString) && getJsonString(pAlarmExerciInfoString, "pushYn").equals("Y"))
                        scheduleSimpleAlarm(context, mCalendar, extractTime(getJsonString(pAlarmExerciInfoString, "exerciTm")), exerciseCode);

                }
            }
            return true;
        } catch (Exception e) {
            Log.d(LOG_TAG, "updateRcdAlarms: " + e);
            return false;
        }
    }

    /**
     * Rebuilds tmdc alarms from the "tmdcAlarms" preference as Stored-type alarms numbered from
     * 2001. It shares the "tmdcAlarmList" list with setTmdcAlarms, so each of the two cancels the
     * codes the other saved.
     */
    public static boolean updateTmdcAlarms(Context context) {
        try {
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTimeInMillis(System.currentTimeMillis());
            String pTmdcAlarms = PreferenceHelper.getInstance(context).getString("tmdcAlarms", "");
            Log.d(LOG_TAG, "updateTmdcAlarms: \n"
                    + "tmdcAlarms = " + pTmdcAlarms);

            // 설정 초기화
            cancelTmdcAlarms(context, "tmdcAlarmList");

            try {
                JSONArray pJsonArray;
                if (pTmdcAlarms.length() > 0) {
                    // An empty preference gives an empty array, so the call only cancels and
                    // returns true.
                    pJsonArray = new JSONArray(pTmdcAlarms);
                } else {
                    pJsonArray = new JSONArray();
                }
                final String[] tmdcTmKeys = {"tmdcTm1", "tmdcTm2", "tmdcTm3", "tmdcTm4", "tmdcTm5"};
                int requestCode = 2001;
                for (int idx = 0; idx < pJsonArray.length(); idx++) {
                    JSONObject alarmItem = (JSONObject) pJsonArray.get(idx);
                    // 투약알림설정
                    if (alarmItem.getString("alamYn").equals("Y")) {
                        for (String key : tmdcTmKeys) {
                            if (alarmItem.has(key)) {
                                String value = alarmItem.getString(key);
                                if (value.length() == 4) {
                                    value = value.substring(0, 2) + ":" + value.substring(2, 4);
                                    boolean[] daysOfWeek = {
                                            alarmItem.getString("sunTmdcYn").equals("Y"),
                                            alarmItem.getString("monTmdcYn").equals("Y"),
                                            alarmItem.getString("tueTmdcYn").equals("Y"),
                                            alarmItem.getString("wedTmdcYn").equals("Y"),
                                            alarmItem.getString("thuTmdcYn").equals("Y"),
                                            alarmItem.getString("friTmdcYn").equals("Y"),
                                            alarmItem.getString("satTmdcYn").equals("Y")
                                    };
                                    // No "message" is put here, so these alarms carry a null
                                    // "message" extra.
                                    HashMap<String, String> hashInfo = new HashMap<>();
                                    hashInfo.put("name", alarmItem.getString("tmdcAlamNm"));
                                    hashInfo.put("tel", alarmItem.getString("gdpsAlamTelNo"));
                                    hashInfo.put("fromDate", alarmItem.getString("tmdcAlamFrDt"));
                                    hashInfo.put("toDate", alarmItem.getString("tmdcAlamToDt"));

                                    scheduleAndSaveTmdcAlarm(context, mCalendar, value, requestCode, daysOfWeek, hashInfo);
                                    requestCode++;
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        } catch (Exception e) {
            Log.d(LOG_TAG, "updateTmdcAlarms: " + e);
            return false;
        }
    }

    /**
     * Works like setTmdcAlarms, but uses the vndc keys, starts codes at 4001 and has no day flags.
     * The codes are stored in and cancelled from "vndcAlarmList".
     */
    public static boolean setVndcAlarms(Context context, JSONArray vndcAlarms) {
        // Vndc items have no day flags, so each enabled time repeats daily.
        final String[] vndcTmKeys = {"vndcTm1", "vndcTm2", "vndcTm3", "vndcTm4", "vndcTm5"};
        try {
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTimeInMillis(System.currentTimeMillis());
            int requestCode = 4001;
            // cancelTmdcAlarms also serves vndc codes; only the list key differs.
            cancelTmdcAlarms(context, "vndcAlarmList");
            try {
                for (int idx = 0; idx < vndcAlarms.length(); idx++) {
                    JSONObject alarmItem = (JSONObject) vndcAlarms.get(idx);
                    // 접종알림설정
                    if (alarmItem.getString("alamYn").equals("Y")) {
                        for (String key : vndcTmKeys) {
                            if (alarmItem.has(key)) {
                                String value = alarmItem.getString(key);
                                if (value.length() == 4) {
                                    value = value.substring(0, 2) + ":" + value.substring(2, 4);
                                    HashMap<String, String> hashInfo = new HashMap<String, String>();
                                    hashInfo.put("name", alarmItem.getString("vndcAlamNm"));
                                    hashInfo.put("tel", alarmItem.getString("gdpsAlamTelNo"));
                                    hashInfo.put("fromDate", alarmItem.getString("vndcAlamFrDt"));
                                    hashInfo.put("toDate", alarmItem.getString("vndcAlamToDt"));
                                    hashInfo.put("message", alarmItem.getString("vndcAlamCnte"));

                                    saveRequestCode(context, "vndcAlarmList", requestCode);
                                    scheduleVndcAlarm(context, mCalendar, value, requestCode, hashInfo);
                                    requestCode++;
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        } catch (Exception e) {
            Log.d(LOG_TAG, "updateHltRedAlarm: " + e);
            return false;
        }
    }
}
