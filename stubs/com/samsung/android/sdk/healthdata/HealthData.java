// Stand-in for the phone health platform's record type (its SDK is not served): named values of one record.
package com.samsung.android.sdk.healthdata;

import java.util.HashMap;
import java.util.Map;

public class HealthData {
    private final Map<String, Object> mValues = new HashMap<>();

    public void putInt(String key, int value) {
        mValues.put(key, value);
    }

    public void putLong(String key, long value) {
        mValues.put(key, value);
    }

    public void putFloat(String key, float value) {
        mValues.put(key, value);
    }

    public void putString(String key, String value) {
        mValues.put(key, value);
    }

    void put(String key, Object value) {
        mValues.put(key, value);
    }

    Object get(String key) {
        return mValues.get(key);
    }

    public int getInt(String key) {
        Object v = mValues.get(key);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    public long getLong(String key) {
        Object v = mValues.get(key);
        return v instanceof Number ? ((Number) v).longValue() : 0L;
    }

    public float getFloat(String key) {
        Object v = mValues.get(key);
        return v instanceof Number ? ((Number) v).floatValue() : 0f;
    }

    public String getString(String key) {
        Object v = mValues.get(key);
        return v == null ? null : String.valueOf(v);
    }
}
