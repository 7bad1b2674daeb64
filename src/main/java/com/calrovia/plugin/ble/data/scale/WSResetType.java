/*
 * Reset categories, each carrying a distinct single-bit value from 0x01 to 0x08, read through
 * getValue.
 */
package com.calrovia.plugin.ble.data.scale;

public enum WSResetType {

    All(0x01),
    UserInfo(0x02),
    Setting(0x04),
    HistoricalData(0x08);

    private int value = 0;

    WSResetType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

}
