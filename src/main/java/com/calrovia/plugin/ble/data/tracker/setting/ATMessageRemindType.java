/*
 * Notification source kinds for message reminders, coded from 0 (All) to 9 (Other).
 */
package com.calrovia.plugin.ble.data.tracker.setting;

/**
 * 消息提醒类型
 */
public enum ATMessageRemindType {
    All(0),
    IncomingCall(1),
    Sms(2),
    Wechat(3),
    QQ(4),
    Facebook(5),
    Twitter(6),
    Line(7),
    Kakao(8),
    Other(9);

    private final int value;

    ATMessageRemindType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans all ten constants; any code outside 0..9 gives null.
     */
    public static ATMessageRemindType fromValue(int value) {
        for (ATMessageRemindType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
