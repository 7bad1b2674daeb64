/*
 * Numbers the app categories used for message push, each with the package of the app that posts it
 * where one is known. Lookups go by number or by package name and fall back to Unknown instead of
 * null.
 */
package com.calrovia.plugin.ble.data;

/**
 * 消息推送的应用类别
 */
public enum LSAppCategory {
    Unknown(0, null),
    IncomingCall(1, "com.android.incallui"),
    Sms(2, "com.android.mms"),
    WeatherInfo(3, null),
    MusicInfo(4, null),
    Kakao(5, "com.kakao.talk");

    private final int value;
    private final String packageName;

    LSAppCategory(int value, String packageName) {
        this.value = value;
        this.packageName = packageName;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown numbers give Unknown, unlike the other enums here, which return null.
     */
    public static LSAppCategory fromValue(int value) {
        for (LSAppCategory item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return Unknown;
    }

    /**
     * The category of the app that posted a notification; Unknown for any app not listed.
     */
    public static LSAppCategory getAppCategory(String packageName) {
        if (packageName != null) {
            for (LSAppCategory item : values()) {
                // A constant whose package is null can never match here, because equals(null) is
                // false.
                if (packageName.equals(item.packageName)) {
                    return item;
                }
            }
        }
        return Unknown;
    }
}
