/*
 * Pairs the two distance units with the codes getValue returns: kilometers as 0, miles as 1.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

/**
 * 距离/公里格式
 */
public enum ATDistanceFormat {
    /**
     * 公里
     */
    Kilometer(0),

    /**
     * 迈
     */
    Mile(1);

    private int value;

    ATDistanceFormat(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
