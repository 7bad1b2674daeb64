/*
 * Wraps one app-private SharedPreferences file with typed getters and setters for boolean, int and
 * String values, shared through a single eagerly created instance. Every method first requires a
 * non-null context and a non-empty key. Otherwise getters return the type's default (false, 0 or
 * null) and setters return false without writing. Each successful access logs the key and value
 * together with the caller's method name. Writes go through apply(), so a returned true means the
 * write was requested, not that it reached disk.
 */
package com.cyridex.ipnsfcmlib.manager;

import static android.content.Context.MODE_PRIVATE;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cyridex.ipnsfcmlib.util.Log;

public class PreferenceManager {

    private static final String TAG = PreferenceManager.class.getSimpleName();
    /**
     * Name of the preference file; every getter and setter opens this same file, so all keys share
     * one namespace.
     */
    private static final String IPNS_PREFS = "iPNSPreferences";
    private static final PreferenceManager ourInstance = new PreferenceManager();

    private PreferenceManager() {
    }

    public static PreferenceManager getInstance() {
        return ourInstance;
    }

    @SuppressWarnings("unused")
    public boolean getBooleanData(@NonNull Context context, @NonNull String key) {

        boolean value = false;

        if (context != null && !TextUtils.isEmpty(key)) {
            SharedPreferences pref = context.getSharedPreferences(IPNS_PREFS, MODE_PRIVATE);

            // A missing key reads as false, so it cannot be told apart from a stored false.
            value = pref.getBoolean(key, false);

            Log.info(TAG, Log.getCallerMethodName() + ", key : " + key + ", value : " + value);
        }

        return value;
    }

    @SuppressWarnings("unused")
    public int getIntData(@NonNull Context context, @NonNull String key) {

        int value = 0;

        if (context != null && !TextUtils.isEmpty(key)) {
            SharedPreferences pref = context.getSharedPreferences(IPNS_PREFS, MODE_PRIVATE);

            // A missing key reads as 0, the same result as an invalid argument.
            value = pref.getInt(key, 0);

            Log.info(TAG, Log.getCallerMethodName() + ", key : " + key + ", value : " + value);
        }

        return value;
    }

    @SuppressWarnings("unused")
    public String getStringData(@NonNull Context context, @NonNull String key) {

        String value = null;

        if (context != null && !TextUtils.isEmpty(key)) {
            SharedPreferences pref = context.getSharedPreferences(IPNS_PREFS, MODE_PRIVATE);

            // Returns null both for a missing key and when the argument check fails.
            value = pref.getString(key, null);

            Log.info(TAG, Log.getCallerMethodName() + ", key : " + key + ", value : " + value);
        }

        return value;
    }

    @SuppressWarnings("unused")
    public boolean setBooleanData(@NonNull Context context, @NonNull String key, @NonNull boolean value) {

        boolean isDataSet = false;

        if (context != null && !TextUtils.isEmpty(key)) {
            Log.info(TAG, Log.getCallerMethodName() + ", key : " + key + ", value : " + value);
            // apply() updates the in-memory copy at once and writes to disk in the background, so
            // an immediate getter call already sees the new value.
            context.getSharedPreferences(IPNS_PREFS, MODE_PRIVATE).edit().putBoolean(key, value).apply();
            isDataSet = true;
        }

        return isDataSet;
    }

    @SuppressWarnings("unused")
    public boolean setIntData(@NonNull Context context, @NonNull String key, @NonNull int value) {

        boolean isDataSet = false;

        if (context != null && !TextUtils.isEmpty(key)) {
            Log.info(TAG, Log.getCallerMethodName() + ", key : " + key + ", value : " + value);
            context.getSharedPreferences(IPNS_PREFS, MODE_PRIVATE).edit().putInt(key, value).apply();
            isDataSet = true;
        }

        return isDataSet;
    }

    @SuppressWarnings("unused")
    public boolean setStringData(@NonNull Context context, @NonNull String key, @NonNull String value) {

        boolean isDataSet = false;

        if (context != null && !TextUtils.isEmpty(key)) {
            Log.info(TAG, Log.getCallerMethodName() + ", key : " + key + ", value : " + value);
            context.getSharedPreferences(IPNS_PREFS, MODE_PRIVATE).edit().putString(key, value).apply();
            isDataSet = true;
        }

        return isDataSet;
    }
}
