/*
 * Lists the 16-bit option codes carried in message commands and device replies. fromCode maps a
 * received option word back to a constant and falls back to Unknown.
 */
package com.calrovia.plugin.ble.data.tracker.msg;

public enum ATMsgOptions {
    /**
     * 未知消息
     */
    Unknown(0b0000000000000000),

    /**
     * 发送消息
     */
    PushMessage(0b0000000000000001),

    /**
     * 发送QRCode到手环
     */
    PushQrCode(0b0000000000000010),

    /**
     * 消息Response
     */
    Response(0b0000000000000011),

    /**
     * 列出消息的信息
     */
    MessageSummary(0b0000000000000100),

    /**
     * 消息状态信息
     */
    MessageState(0b0000000000000101),

    /**
     * 修改蓝牙名称
     */
    BluetoothName(0b0000000000000110);

    private int code;
    ATMsgOptions(int code) {
        this.code = code;
    }

    public static ATMsgOptions fromCode(int code) {
        // The top two bits are cleared first. The setting classes send option words with both high
        // bits set, so 0xC004 still resolves to MessageSummary (0x0004).
        code = code & 0x3FFF;
        for (ATMsgOptions val : ATMsgOptions.values()) {
            if (val.getCode() == code) {
                return val;
            }
        }

        // Any code with no matching constant yields Unknown rather than null.
        return ATMsgOptions.Unknown;
    }

    public int getCode() {
        return code;
    }
}
