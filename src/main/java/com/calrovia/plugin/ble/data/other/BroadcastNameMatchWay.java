/*
 * Broadcast name match modes numbered 0 to 2; fromValue maps a number back and returns null when
 * none matches.
 */
package com.calrovia.plugin.ble.data.other;

/**
 * 广播名字匹配方式
 */
public enum BroadcastNameMatchWay {
    Exact(0),
    Prefix(1),
    Contains(2);

    private final int value;

    BroadcastNameMatchWay(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static BroadcastNameMatchWay fromValue(int value) {
        for (BroadcastNameMatchWay item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
