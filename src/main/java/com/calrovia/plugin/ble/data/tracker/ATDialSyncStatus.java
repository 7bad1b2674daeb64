/*
 * Enumerates the dial sync statuses a tracker reports, each tied to a wire code from 0 to 4.
 */
package com.calrovia.plugin.ble.data.tracker;

/**
 * 表盘同步状态
 */
public enum ATDialSyncStatus {
    Sent(0),
    CancelConfirm(1),
    VerifyFailure(2),
    InstallSuccess(3),
    InstallFailure(4);

    private final int value;

    ATDialSyncStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int getCode() {
        return value;
    }

    /**
     * Linear scan over the five constants; an unknown code such as 7 yields null, so
     * DialSyncResponse can end up with a null status.
     */
    public static ATDialSyncStatus fromValue(int value) {
        for (ATDialSyncStatus item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }

    public static ATDialSyncStatus fromCode(int code) {
        return fromValue(code);
    }
}
