/*
 * Maps a code to one of three watch-face configuration categories. fromValue returns Unknown when
 * no constant has the given code.
 */
package com.calrovia.plugin.ble.data.tracker.config;

public enum ATWatchFaceConfig {

    Unknown(0x00),
    RealtimeData(0x01), //实时数据
    DataChart(0x02), //数据图切换
    Application(0x03), //应用
    ;

    private int value;

    private ATWatchFaceConfig(int value) {
        this.value = value;
    }

    public static ATWatchFaceConfig fromValue(int value) {
        for (ATWatchFaceConfig mode : ATWatchFaceConfig.values()) {
            if (mode.getValue() == value)
                return mode;
        }
        return Unknown;
    }

    public int getValue() {
        return value;
    }
}
