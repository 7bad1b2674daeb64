/*
 * Maps the one-byte file type code used in transfer frames to enum constants and back.
 */
package com.calrovia.plugin.ble.data.tracker.file;

/**
 * 文件类型 (0表示未知)
 * File type (0 indicates unknown)
 */
public enum ATFileCategory {
    Unknown(0x00),  // 无效/未知
    Log(0x01),
    MusicBackground(0x02), // 音乐/背景
    CallerAvatar(0x03), // 通话头像
    WatchFace(0x04), // 手表表盘
    AGPS(0x05),
    GPS(0x06),
    IotIcon(0x07), // IOT产品图片
    IotJson(0x08),
    Log2(0x09),
    Message(0x0A), // 消息文件
    UserInfo(0x0B); // 用户信息

    private int value;

    ATFileCategory(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans the constants in order. A code with no match, such as 0x0C, yields Unknown rather than
     * null.
     */
    static public ATFileCategory fromValue(int value) {
        for (ATFileCategory item : ATFileCategory.values()) {
            if (item.getValue() == value) {
                return item;
            }
        }
        return Unknown;
    }
}
