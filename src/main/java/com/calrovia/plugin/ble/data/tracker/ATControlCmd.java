/*
 * Maps each tracker call-control action to its wire code and back; getCode and fromCode are plain
 * aliases of getValue and fromValue.
 */
package com.calrovia.plugin.ble.data.tracker;

/**
 * 控制命令
 */
public enum ATControlCmd {
    Answer(1),
    Mute(2),
    Hangup(3),
    Volume(4);

    private final int value;

    ATControlCmd(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int getCode() {
        return value;
    }

    /**
     * Scans all four constants; a code outside 1..4, such as 0, yields null.
     */
    public static ATControlCmd fromValue(int value) {
        for (ATControlCmd item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }

    public static ATControlCmd fromCode(int code) {
        return fromValue(code);
    }
}
