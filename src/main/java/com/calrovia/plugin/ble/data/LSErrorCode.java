/*
 * Error codes 0 to 15, with 0 meaning Success. The manager passes getCode() to
 * OperationCallback.onErrorCode and to upgrade state updates. fromValue and fromCode return null
 * for any number outside the list.
 */
package com.calrovia.plugin.ble.data;

/**
 * 错误码
 */
public enum LSErrorCode {
    Success(0),
    AbnormalDisconnect(1),
    BluetoothUnavailable(2),
    DeviceNotConnected(3),
    DeviceUnsupported(4),
    FileCancel(5),
    FileException(6),
    FileFormatError(7),
    FileNotFound(8),
    FileParameterError(9),
    FileSystemBusy(10),
    FileUpdating(11),
    FileVerifyError(12),
    ManagerStateError(13),
    ParameterError(14),
    UserCancel(15);

    private final int value;

    LSErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int getCode() {
        return value;
    }

    public static LSErrorCode fromValue(int value) {
        for (LSErrorCode item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }

    public static LSErrorCode fromCode(int code) {
        return fromValue(code);
    }
}
