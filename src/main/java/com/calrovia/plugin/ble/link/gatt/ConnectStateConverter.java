/*
 * Ties connection states to the integer codes 0, 1, 3 and 5, and converts a code back to its
 * state.
 */
package com.calrovia.plugin.ble.link.gatt;

/**
 * GATT 连接状态, with the same codes as LSConnectState.
 */
public enum ConnectStateConverter {
    Unknown(0),
    Connecting(1),
    ConnectSuccess(3),
    Disconnected(5);

    private final int value;

    ConnectStateConverter(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ConnectStateConverter fromValue(int value) {
        for (ConnectStateConverter item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        // Any other code, for example 2 or 4, falls back to Unknown instead of null.
        return Unknown;
    }
}
