/*
 * Maps each connection mode to a fixed integer and back. getValue and getCode return the same
 * number, and fromCode simply delegates to fromValue.
 */
package com.calrovia.plugin.ble.link.gatt;

/**
 * 连接模式
 */
public enum ConnectMode {
    Pair(0),
    PairToSync(1),
    Upgrade(2),
    Sync(3);

    private final int value;

    ConnectMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int getCode() {
        return value;
    }

    public static ConnectMode fromValue(int value) {
        for (ConnectMode item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        // An unmatched number, such as 7, yields null rather than a default, so callers must check
        // the result.
        return null;
    }

    public static ConnectMode fromCode(int code) {
        return fromValue(code);
    }
}
