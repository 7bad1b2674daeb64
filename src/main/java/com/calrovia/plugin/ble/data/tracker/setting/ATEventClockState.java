/*
 * Codes for an event alarm: disabled is 0, enabled is 1, and Remove is bit 7 (0x80).
 */
package com.calrovia.plugin.ble.data.tracker.setting;

public enum ATEventClockState {
    //不启用闹钟
    Disable(0x0),

    //启用闹钟
    Enable(0x1),

    //删除重复事件闹钟
    Remove(1 << 7);

    private int value;

    ATEventClockState(int value) {
        this.value = value;
    }

    /**
     * Reads only bit 0, so 0x81 yields Enable and 0x80 yields Disable; Remove is never returned.
     */
    public static ATEventClockState fromBitmask(int value) {
        if ((value & 0x1) == 0x1) {
            return Enable;
        }
        return Disable;
    }

    public int getValue() {
        return value;
    }
}
