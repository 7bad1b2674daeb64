/*
 * Six dial styles whose wire value is their position plus one; fromValue returns null for anything
 * outside 1..6, including 0.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

/**
 * 表盘样式
 */
public enum ATDialStyle {
    Dial1(1),
    Dial2(2),
    Dial3(3),
    Dial4(4),
    Dial5(5),
    Dial6(6);

    private final int value;

    ATDialStyle(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ATDialStyle fromValue(int value) {
        for (ATDialStyle item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
