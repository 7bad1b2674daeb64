/*
 * Tracker data record kinds that can be queried, numbered 1 to 10.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

/**
 * 数据查询命令
 */
public enum ATDataQueryCmd {
    StepSummary(1),
    HeartRate(2),
    Sleep(3),
    ExerciseData(4),
    BloodOxygen(5),
    Pressure(6),
    Mood(7),
    Meditation(8),
    ChargeRecord(9),
    StandTime(10);

    private final int value;

    ATDataQueryCmd(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans every constant; a code outside 1..10 returns null rather than throwing.
     */
    public static ATDataQueryCmd fromValue(int value) {
        for (ATDataQueryCmd item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
