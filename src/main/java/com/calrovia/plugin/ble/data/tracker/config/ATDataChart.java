/*
 * Maps single-byte codes to the data-chart kinds a watch face can show. fromValue scans the
 * constants and falls back to Unknown for any code with no match, such as 0x09.
 */
package com.calrovia.plugin.ble.data.tracker.config;

public enum ATDataChart {

    Unknown(0x00), //未知
    Step(0x01), //步数
    Calories(0x02), //卡路里
    StandingTime(0x03), //站立时间
    ExerciseTime(0x04), //运动时间
    Weather(0x05), //天气
    HeartRate(0x06), //心率
    Sleep(0x07), //睡眠
    Music(0x08),; //音乐

    private int value;

    private ATDataChart(int value) {
        this.value = value;
    }

    public static ATDataChart fromValue(int value) {
        for (ATDataChart mode : ATDataChart.values()) {
            if (mode.getValue() == value)
                return mode;
        }
        return Unknown;
    }

    public int getValue() {
        return value;
    }

    /**
     * Changes the code on the shared enum constant, so every later fromValue and getValue call
     * sees the new code.
     */
    public void setValue(int value) {
        this.value = value;
    }
}
