/*
 * Device categories numbered 0 to 4; getValue and getCode return the same number. fromValue and
 * fromCode give null for a number that matches no constant, not Unknown.
 */
package com.calrovia.plugin.ble.data;

/**
 * 设备类型
 */
public enum LSDeviceType {
    Unknown(0),
    BloodPressureMeter(1),
    WeightScale(2),
    BloodGlucoseMeter(3),
    ActivityTracker(4);

    private final int value;

    LSDeviceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int getCode() {
        return value;
    }

    public static LSDeviceType fromValue(int value) {
        for (LSDeviceType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }

    public static LSDeviceType fromCode(int code) {
        return fromValue(code);
    }
}
