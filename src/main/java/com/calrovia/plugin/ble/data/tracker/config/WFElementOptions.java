/*
 * Codes for the elements that can appear on a watch face, from 0x01 to 0x09, read through
 * getValue.
 */
package com.calrovia.plugin.ble.data.tracker.config;

public enum WFElementOptions {

    Date(0x01),
    Time(0x02),
    Power(0x03),
    HeartRate(0x04),
    ExerciseTime(0x05),
    ActiveTime(0x06),
    Step(0x07),
    Weather(0x08),
    Bluetooth(0x09),
    ;

    WFElementOptions(int value) {
        this.value = value;
    }

    private int value;

    public int getValue() {
        return value;
    }
}
