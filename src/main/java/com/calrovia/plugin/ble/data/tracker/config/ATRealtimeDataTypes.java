/*
 * Maps single-byte codes to the realtime data items a watch face can show. fromValue does a linear
 * scan and returns Unknown for an unmatched code.
 */
package com.calrovia.plugin.ble.data.tracker.config;

public enum ATRealtimeDataTypes {

    Unknown(0x00), //未知
    TodayOverview(0x01), //今日简介
    Step(0x02), //步数
    Calories(0x03), //卡路里
    StandingTime(0x04), //站立时间
    ExerciseTime(0x05), //运动时间
    Battery(0x06), //电量
    Weather(0x07), //天气
    Date(0x08),; //日期

    private int value;

    private ATRealtimeDataTypes(int value) {
        this.value = value;
    }

    public static ATRealtimeDataTypes fromValue(int value) {
        for (ATRealtimeDataTypes mode : ATRealtimeDataTypes.values()) {
            if (mode.getValue() == value)
                return mode;
        }
        return Unknown;
    }

    public int getValue() {
        return value;
    }
}
