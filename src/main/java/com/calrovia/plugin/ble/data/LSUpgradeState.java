/*
 * Firmware upgrade states 0 to 3; upgradeFirmware passes getValue() to its callback as the state.
 * fromValue and fromCode return null for other numbers.
 */
package com.calrovia.plugin.ble.data;

/**
 * 升级状态
 */
public enum LSUpgradeState {
    Unknown(0),
    Upgrading(1),
    UpgradeSuccess(2),
    UpgradeFailure(3);

    private final int value;

    LSUpgradeState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int getCode() {
        return value;
    }

    public static LSUpgradeState fromValue(int value) {
        for (LSUpgradeState item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }

    public static LSUpgradeState fromCode(int code) {
        return fromValue(code);
    }
}
