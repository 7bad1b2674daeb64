/*
 * Lists the GPS signal states with their device codes 0, 0x1, 0x3 and 0x80.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

/**
 * 设备当前 GPS 信号状态枚举
 */
public enum ATGpsStatus {
    /**
     * GPS 不可用
     */
    Unavailable(0),
    /**
     * 定位失败
     */
    PositioningFailure(0x1),

    /**
     * 定位成功
     */
    PositioningSuccess(0x3),
    /**
     * 拒绝
     */
    Refuse(0x80);

    private int value;

    ATGpsStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Needs an exact match; any other code, such as 2 or 0x81, maps to Unavailable.
     */
    public static ATGpsStatus fromValue(int value) {
        for (ATGpsStatus obj : ATGpsStatus.values()) {
            if (obj.getValue() == value) {
                return obj;
            }
        }
        return Unavailable;
    }
}
