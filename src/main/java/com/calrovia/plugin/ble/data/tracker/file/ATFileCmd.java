/*
 * Lists the command bytes that open each transfer frame. Each App-side value is its device-side
 * partner plus 0x20, for example DevCancel 0x24 and AppCancel 0x44.
 */
package com.calrovia.plugin.ble.data.tracker.file;

public enum ATFileCmd {
    Unknown(0x00),
    DevGotFileList(0x20),
    AppGotFileList(0x40),
    DevGotFile(0x21),
    AppGotFile(0x41),
    DevPushFile(0x22), // 设备请求发送文件
    AppPushFile(0x42),
    DevSendFileConfirm(0x23),
    AppSendFileConfirm(0x43),
    DevCancel(0x24),
    AppCancel(0x44),
    DevSendFileCompleted(0x25),
    AppSendFileCompleted(0x45);

    private int value;

    ATFileCmd(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * A byte with no matching constant maps to Unknown, never to null.
     */
    static public ATFileCmd fromValue(int value) {
        for (ATFileCmd item : ATFileCmd.values()) {
            if (item.getValue() == value) {
                return item;
            }
        }
        return Unknown;
    }
}
