/*
 * Kinds of pairing message, numbered 1 to 3. No constant holds 0, so fromValue(0) and fromCode(0)
 * return null.
 */
package com.calrovia.plugin.ble.data;

/**
 * 配对命令
 */
public enum LSPairCommand {
    PairRequest(1),
    PairResults(2),
    DeviceIdRequest(3);

    private final int value;

    LSPairCommand(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int getCode() {
        return value;
    }

    public static LSPairCommand fromValue(int value) {
        for (LSPairCommand item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }

    public static LSPairCommand fromCode(int code) {
        return fromValue(code);
    }
}
