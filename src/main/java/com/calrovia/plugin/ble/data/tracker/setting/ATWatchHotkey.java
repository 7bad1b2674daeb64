/*
 * Numbers the watch shortcut targets 0 to 5 and maps a code back to its target by exact match.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

/**
 * 手表快捷键
 */
public enum ATWatchHotkey {
    /**
     * 活动
     */
    Activity(0x0),
    /**
     * 睡眠
     */
    Sleep(0x1),
    /**
     * 心率
     */
    HeartRate(0x2),
    /**
     * 天气
     */
    Weather(0x3),
    /**
     * 音乐
     */
    Music(0x4),
    /**
     * IOT
     */
    Iot(0x5);

    private int value;

    ATWatchHotkey(int value) {
        this.value = value;
    }

    /**
     * Scans the constants in order; a code with no match, such as 6 or a negative value, returns
     * Activity, the entry coded 0.
     */
    public static ATWatchHotkey fromValue(int value) {
        for (ATWatchHotkey obj : ATWatchHotkey.values()) {
            if (obj.getValue() == value) {
                return obj;
            }
        }
        return Activity;
    }

    public int getValue() {
        return value;
    }
}
