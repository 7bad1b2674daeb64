/*
 * Weather kinds sent to the tracker, with 0 as Invalid and 1 to 5 for real conditions.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

/**
 * 天气类型
 */
public enum ATWeatherType {
    Invalid(0),
    Sunny(1),
    Cloudy(2),
    Overcast(3),
    Rain(4),
    Snow(5);

    private final int value;

    ATWeatherType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int getCode() {
        return value;
    }

    /**
     * A code outside 0..5 gives null rather than Invalid, so callers must map unknown codes
     * themselves.
     */
    public static ATWeatherType fromValue(int value) {
        for (ATWeatherType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }

    public static ATWeatherType fromCode(int code) {
        return fromValue(code);
    }
}
