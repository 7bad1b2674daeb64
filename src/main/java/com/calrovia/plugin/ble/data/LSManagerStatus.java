/*
 * Manager states numbered 0 to 4, read through getStatus; getValue and getCode are the same
 * number. fromValue and fromCode return null for unmatched numbers.
 */
package com.calrovia.plugin.ble.data;

/**
 * 管理器状态
 */
public enum LSManagerStatus {
    Free(0),
    Scanning(1),
    Syncing(2),
    Pairing(3),
    Upgrading(4);

    private final int value;

    LSManagerStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int getCode() {
        return value;
    }

    public static LSManagerStatus fromValue(int value) {
        for (LSManagerStatus item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }

    public static LSManagerStatus fromCode(int code) {
        return fromValue(code);
    }
}
