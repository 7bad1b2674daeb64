package kr.or.valsatec.phd;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values the device classes keep between pairing and sync, such as a device password.
 */
class PreferenceManager {
    private static final String PREF_NAME = "phd_device";

    static void setString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /** Gives "" when nothing is stored. */
    static String getString(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
