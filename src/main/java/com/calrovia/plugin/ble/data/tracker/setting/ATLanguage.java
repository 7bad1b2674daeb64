/*
 * Display languages and their wire codes, starting at 0 for English.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

/**
 * 语言
 */
public enum ATLanguage {
    English(0),
    ChineseCN(1),
    ChineseTW(2),
    Japanese(3),
    Korean(4);

    private final int value;

    ATLanguage(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int getCode() {
        return value;
    }

    /**
     * A code above 4, or a negative one, gives null, so callers can't count on a language always
     * being found.
     */
    public static ATLanguage fromValue(int value) {
        for (ATLanguage item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }

    public static ATLanguage fromCode(int code) {
        return fromValue(code);
    }
}
