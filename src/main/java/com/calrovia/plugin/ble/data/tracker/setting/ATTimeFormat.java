/*
 * Gives the clock display formats their codes: 24-hour as 0 and 12-hour as 1.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

/**
 * 时间格式
 */
public enum ATTimeFormat {
    /**
     * 24小时制式
     */
    H24(0x0),
    /**
     * 12小时制式
     */
    H12(0x1);

    private int value;

    ATTimeFormat(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
