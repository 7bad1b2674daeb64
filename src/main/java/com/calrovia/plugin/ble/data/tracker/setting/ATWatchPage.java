/*
 * Watch screens addressable by code 0 to 9.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

/**
 * 手表页面
 */
public enum ATWatchPage {
    Time(0),
    Steps(1),
    HeartRate(2),
    Sleep(3),
    Exercise(4),
    Weather(5),
    Music(6),
    Stopwatch(7),
    Alarm(8),
    Settings(9);

    private final int value;

    ATWatchPage(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans the constants in declaration order; a code outside 0..9 returns null.
     */
    public static ATWatchPage fromValue(int value) {
        for (ATWatchPage item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
