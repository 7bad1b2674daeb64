/*
 * Pairs each record kind with its numeric command code. Codes are reached only through getValue,
 * and the constants are not listed in code order.
 */
package com.calrovia.plugin.ble.data.tracker.config;

public enum ATDataType {
    ATStepSummary(0x51),
    ATHeartRateData(0x53),
    ATExerciseData(0xE2),
    ATExerciseHeartRate(0xE5),
    ATExerciseCalories(0xE6),
    ATExerciseSpeed(0xE4),
    ATExerciseNotify(0xE1),
    ATControlData(0xC0),
    ATBuriedPointData(0x5B), // 事件打点数据
    ATMeditationData(0x84), // 静心冥想数据
    ATBloodOxygenData(0x83),
    ATSleepReportData(0x82),
    ATRestingHeartRate(0x85),
    ATChargeRecordData(0x87),
    ATUploadDoneNotify(0x8B),
    ATStepRecordData(0x86),
    ATConfigItemData(0x67),
    ATStandTimeSummary(0x58),
    ATDrinkItem(0x23),;

    ATDataType(int value) {
        this.value = value;
    }

    private int value;

    public int getValue() {
        return value;
    }
}
