/*
 * Keeps the user's profile, alarm lists and per-category notification switches in the app's
 * default SharedPreferences, with one short key per value. Getters return a fixed default when a
 * key is absent. Setters write with apply(), which updates the in-memory values at once and saves
 * to disk in the background. getAge and getStrideLength derive numbers from the stored birthday,
 * gender and height. PREF_NTE_TYPE maps integer codes to notification categories and their switch
 * keys.
 */
package kr.or.valsatec.step_count.util;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.text.ParseException;
import java.util.Calendar;

public class UserDataUtils {
    /**
     * Notification categories keyed by an integer code; getValue and fromInteger convert between
     * code and constant.
     */
    public enum PREF_NTE_TYPE {
        ETC(0),
        NOTI(1),
        AQUEST(2),
        MANUAL_HLT_INFO(3),
        MGMT_GOAL(4),
        EVNT(5),
        MANUAL_MESSAGE(6),
        AUTO_HTL_INFO(7);

        private int value;

        PREF_NTE_TYPE(int value) {
            this.value = value;
        }

        /**
         * MANUAL_HLT_INFO, MANUAL_MESSAGE and AUTO_HTL_INFO return the same key, so they share one
         * on/off switch. ETC is the only constant that reaches the default branch.
         */
        public String getPrefKey() {
            switch (this) {
                case AQUEST:
                    return PREF_NOTIFICATION_AQUEST;
                case MANUAL_HLT_INFO:
                    return PREF_NOTIFICATION_HLT_INFO;
                case MANUAL_MESSAGE:
                    return PREF_NOTIFICATION_HLT_INFO;
                case AUTO_HTL_INFO:
                    return PREF_NOTIFICATION_HLT_INFO;
                case NOTI:
                    return PREF_NOTIFICATION_NOTI;
                case MGMT_GOAL:
                    return PREF_NOTIFICATION_MGMT_GOAL;
                case EVNT:
                    return PREF_NOTIFICATION_EVNT;
                default:
                    return PREF_NOTIFICATION_ETC;
            }
        }

        public int getValue() {
            return value;
        }

        /**
         * Codes 1 to 7 map to their constants; 0, negatives and any larger code fall back to ETC.
         */
        public static PREF_NTE_TYPE fromInteger(final int x) {
            switch (x) {
                case 1:
                    return NOTI;
                case 2:
                    return AQUEST;
                case 3:
                    return MANUAL_HLT_INFO;
                case 4:
                    return MGMT_GOAL;
                case 5:
                    return EVNT;
                case 6:
                    return MANUAL_MESSAGE;
                case 7:
                    return AUTO_HTL_INFO;
            }
            return ETC;
        }
    }

    private static final int GENDER_FEMALE = 1;
    private static final int GENDER_MALE = 2;
    private static final String PREF_AHTC_TOKEN = "0";
    private static final String PREF_BIRTHDAY = "8";
    private static final String PREF_GENDER = "7";
    private static final String PREF_HEIGHT = "4";
    private static final String PREF_NOTIFICATION_AQUEST = "32";
    private static final String PREF_NOTIFICATION_HLT_INFO = "33";
    private static final String PREF_NOTIFICATION_MGMT_GOAL = "34";
    private static final String PREF_NOTIFICATION_NOTI = "31";
    private static final String PREF_NOTIFICATION_EVNT = "35";
    private static final String PREF_NOTIFICATION_ETC = "30";
    private static final String PREF_LATEST_WEIGHT = "4--";
    private static final String PREF_LATEST_APP_RESTART_DATE = "PREF_LATEST_APP_RESTART_DATE";

    private static final String PREF_MEDICINE_ALARMS = "PREF_MEDICINE_ALARMS";
    private static final String PREF_LOCAL_ALARMS = "PREF_LOCAL_ALARMS";

    /**
     * Returns whole years since the stored birthday. It returns 30 when no birthday is stored,
     * when ApiUtils.parseDateFromBday throws ParseException, or when the result is negative, as
     * with a future birthday.
     */
    public static int getAge(Context context) {
        int age = 30;
        String birthDay = getBirthday(context);
        Calendar calBirthDay = Calendar.getInstance();
        if (TextUtils.isEmpty(birthDay))
            return 30;

        try {

            calBirthDay.setTimeInMillis(ApiUtils.parseDateFromBday(birthDay));
            Calendar cal = Calendar.getInstance();
            int years = cal.get(Calendar.YEAR) - calBirthDay.get(Calendar.YEAR);
            // This compares month and day: if this year's birthday has not come yet, one year
            // is taken off.
            int monthOfYears = cal.get(Calendar.MONTH) != calBirthDay.get(Calendar.MONTH)
                    ? cal.get(Calendar.MONTH) - calBirthDay.get(Calendar.MONTH)
                    : cal.get(Calendar.DAY_OF_MONTH) - calBirthDay.get(Calendar.DAY_OF_MONTH);

            // Example: on 10 March with a birthday on 15 March, the months match and 10 - 15 = -5,
            // so the year difference drops by one.
            if (monthOfYears < 0) {
                years--;
            }
            age = years;
        } catch (ParseException e) {
            e.printStackTrace();
            age = 30;
        }

        if (age < 0) {
            age = 30;
        }

        return age;
    }

    /**
     * Returns null, not an empty string, when no token has been stored.
     */
    public static String getAhtcTokenVl(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_AHTC_TOKEN, null);
    }

    public static String getBirthday(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_BIRTHDAY, "");
    }

    /**
     * Always returns an empty string and reads no preference.
     */
    public static String getGcmToken(Context context) {
        return "";
    }

    /**
     * Defaults to 1, the value GENDER_FEMALE holds, when unset.
     */
    public static int getGender(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(PREF_GENDER, 1);
    }

    /**
     * Height is stored as text, so callers parse it; the default is "0".
     */
    public static String getHeight(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_HEIGHT, "0");
    }

    public static String getLatestWeight(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_LATEST_WEIGHT, "0");
    }

    /**
     * Defaults to null, while the medicine alarm list defaults to "[]".
     */
    public static String getLocalAlarmsString(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_LOCAL_ALARMS, null);
    }

    public static String getMedicineAlarmsString(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_MEDICINE_ALARMS, "[]");
    }

    /**
     * A category counts as enabled until false is stored under its key.
     */
    public static boolean getNteEnabled(final Context context, final PREF_NTE_TYPE type) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(type.getPrefKey(), true);
    }

    /**
     * Multiplies height by 0.415 for GENDER_MALE and by 0.413 for any other gender, in whatever
     * unit the height is stored. Example: 170 gives 70.55 for a male. A stored height that is not
     * a number makes Float.parseFloat throw NumberFormatException; the unset default gives 0.
     */
    public static float getStrideLength(Context context) {
        float height = Float.parseFloat(getHeight(context));
        float gender = getGender(context) == UserDataUtils.GENDER_MALE ? 0.415f : 0.413f;
        return height * gender;
    }

    /**
     * True whenever the stored date string differs from today's ApiUtils.formatDate text,
     * including when none is stored. It stays true until setLatestAppRestartDate stores that exact
     * string.
     */
    public static boolean needAppRestartDate(Context context) {
        return !TextUtils.equals(PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_LATEST_APP_RESTART_DATE, ""), ApiUtils.formatDate(System.currentTimeMillis()));
    }

    public static void setAhtcTokenVl(final Context context, final String ahtcTokenVl) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_AHTC_TOKEN, ahtcTokenVl).apply();
    }

    public static void setBirthday(final Context context, final String birthday) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_BIRTHDAY, birthday).apply();
    }

    public static void setGender(final Context context, final int gender) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(PREF_GENDER, gender).apply();
    }

    public static void setHeight(final Context context, final String height) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_HEIGHT, height).apply();
    }

    /**
     * Needs text in the same form as ApiUtils.formatDate; otherwise needAppRestartDate keeps
     * returning true.
     */
    public static void setLatestAppRestartDate(Context context, String date) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_LATEST_APP_RESTART_DATE, date).apply();
    }

    public static void setLatestWeight(final Context context, String latestWeight) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_LATEST_WEIGHT, latestWeight).apply();
    }

    /**
     * Stores the given text under the local alarms key that getLocalAlarmsString reads.
     */
    public static void setLocalAlarmsString(final Context context, final String medicineAlarms) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_LOCAL_ALARMS, medicineAlarms).apply();
    }

    public static void setMedicineAlarmsString(final Context context, final String medicineAlarms) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_MEDICINE_ALARMS, medicineAlarms).apply();
    }

    /**
     * Because some categories share a key, switching one of MANUAL_HLT_INFO, MANUAL_MESSAGE or
     * AUTO_HTL_INFO switches all three.
     */
    public static void setNteEnabled(final Context context, final PREF_NTE_TYPE type, final boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(type.getPrefKey(), enabled).apply();
    }
}
