/*
 * Assigns each reminder data type a single bit, except None at 0 and ExerciseAmount at 7. Incoming
 * integers are turned back into a constant either by exact value or by the lowest set bit.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

/**
 * 设备提醒的数据类型
 */
public enum ATEncourageType {
    /**
     * 无
     */
    None(0),

    /**
     * 步数
     */
    Step(1),

    /**
     * 卡路里
     */
    Calories(1 << 1),

    /**
     * 距离
     */
    Distance(1 << 2),

    /**
     * 睡眠
     */
    Sleep(1 << 3),

    /**
     * 站立时间
     */
    StandingTime(1 << 4),

    /**
     * 运动时间
     */
    ExerciseTime(1 << 5),

    /**
     * 运动量
     */
    ExerciseAmount(7),

    /**
     * 游泳数据-圈数
     */
    NumOfSwimming(1 << 6);

    private int value;

    ATEncourageType(int value) {
        this.value = value;
    }

    /**
     * Returns the first constant whose value equals the argument exactly, so 7 gives
     * ExerciseAmount. Any unmatched value, including a combination such as 3, falls back to Step
     * rather than None.
     */
    public static ATEncourageType fromValue(int value) {
        for (ATEncourageType obj : ATEncourageType.values()) {
            if (value == obj.getValue()) {
                return obj;
            }
        }
        return Step;
    }

    /**
     * Tests bits from 0x1 upward and returns the first one set, so 0x6 gives Calories and 0 gives
     * None. ExerciseAmount never comes back here because 7 has the Step bit set.
     */
    public static ATEncourageType fromBitmask(int bitmask) {
        if ((bitmask & 0x1) == 0x1) {
            return Step;
        }
        if ((bitmask & 0x2) == 0x2) {
            return Calories;
        }
        if ((bitmask & 0x4) == 0x4) {
            return Distance;
        }
        if ((bitmask & 0x8) == 0x8) {
            return Sleep;
        }
        if ((bitmask & 0x10) == 0x10) {
            return StandingTime;
        }
        if ((bitmask & 0x20) == 0x20) {
            return ExerciseTime;
        }
        if ((bitmask & 0x40) == 0x40) {
            return NumOfSwimming;
        }
        return None;
    }

    public int getValue() {
        return value;
    }
}
