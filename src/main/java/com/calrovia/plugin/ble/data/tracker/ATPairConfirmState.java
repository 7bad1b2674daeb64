/*
 * Pairing confirmation outcomes with wire codes 0 to 2; fromValue scans the constants and returns
 * null for any other code, such as 3.
 */
package com.calrovia.plugin.ble.data.tracker;

/**
 * 配对确认状态
 */
public enum ATPairConfirmState {
    Confirm(0),
    Cancel(1),
    Timeout(2);

    private final int value;

    ATPairConfirmState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ATPairConfirmState fromValue(int value) {
        for (ATPairConfirmState item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
