/*
 * Numbers the vibration patterns 0 to 4, continuous first, and decodes a device code back to its
 * pattern.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

/**
 * 设备提醒震动类型
 */
public enum ATVibrationMode {
    /**
     * 连续
     */
    Continuous(0),
    Intermittent1(1),
    Intermittent2(2),
    Intermittent3(3),
    Intermittent4(4);
    private int value;

    ATVibrationMode(int value) {
        this.value = value;
    }

    /**
     * Any code outside 0 to 4 falls back to Continuous.
     */
    public static ATVibrationMode fromValue(int value) {
        for (ATVibrationMode obj : ATVibrationMode.values()) {
            if (obj.getValue() == value) {
                return obj;
            }
        }
        return Continuous;
    }

    public int getValue() {
        return value;
    }
}
