/*
 * Switchable tracker functions with codes 1 to 5; getCode and fromCode mirror getValue and
 * fromValue.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

/**
 * 功能类型
 */
public enum ATFunctionType {
    ScreenPowerOn(1),
    ManualExerciseMode(2),
    LowBatteryReminder(3),
    HeartbeatDataCollect(4),
    /**
     * The lowercase spelling is the constant's real name, so name() and valueOf use
     * "scrollDisplay".
     */
    scrollDisplay(5);

    private final int value;

    ATFunctionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int getCode() {
        return value;
    }

    public static ATFunctionType fromValue(int value) {
        for (ATFunctionType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }

    public static ATFunctionType fromCode(int code) {
        return fromValue(code);
    }
}
