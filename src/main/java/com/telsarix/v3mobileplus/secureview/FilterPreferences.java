/*
 * Persists one boolean, read and written under KEY_ENABLED, in a private SharedPreferences file
 * named by PREFS_NAME, and lets callers watch that file for changes. Every method goes through
 * getPrefs, which fetches the file from the first Context it receives and caches it in a static
 * field shared by all callers.
 */
package com.telsarix.v3mobileplus.secureview;

import android.content.Context;
import android.content.SharedPreferences;

public class FilterPreferences {
    public static final String FILTER_TAG = "e";
    public static final String KEY_ENABLED = "IF";

    private static final String PREFS_NAME = "SecureViewFilter";
    private static SharedPreferences prefs;

    /**
     * Double-checked locking stops concurrent first calls from each fetching the file; once the
     * field is set, later calls skip the lock.
     */
    private static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            synchronized (FilterPreferences.class) {
                if (prefs == null) {
                    prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                }
            }
        }

        return prefs;
    }

    static void setFilterEnabled(Context context, boolean enable) {
        getPrefs(context).edit().putBoolean(KEY_ENABLED, enable).apply();
    }

    public static boolean isFilterEnabled(Context context) {
        // Returns false until setFilterEnabled has stored a value.
        return getPrefs(context).getBoolean(KEY_ENABLED, false);
    }

    public static boolean isFilterOverride() {
        return false;
    }

    public static boolean isFilterSupported() {
        return true;
    }

    public static void registerPrefsListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getPrefs(context).registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregisterPrefsListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getPrefs(context).unregisterOnSharedPreferenceChangeListener(listener);
    }
}
