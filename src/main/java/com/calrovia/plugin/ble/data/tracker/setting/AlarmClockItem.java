/*
 * Mutable description of one alarm, set through setters and read back through getters; it holds no
 * encoding logic of its own.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import java.util.List;

/**
 * 一个闹钟: on/off, time "HH:mm", repeat days and how the tracker vibrates.
 */
public class AlarmClockItem {
    private boolean enable;
    /**
     * Kept as the "HH:mm" text as given; nothing here checks its format.
     */
    private String time;
    /**
     * setRepeatDays stores the list reference as passed, not a copy, so later changes to the
     * caller's list show through.
     */
    private List<ATWeekDay> repeatDays;
    /**
     * null until set.
     */
    private ATVibrationMode vibrationMode;
    /**
     * Duration and both strengths default to 0 until set; no range is enforced here.
     */
    private int vibrationDuration;
    private int vibrationStrength1;
    private int vibrationStrength2;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<ATWeekDay> getRepeatDays() {
        return repeatDays;
    }

    public void setRepeatDays(List<ATWeekDay> repeatDays) {
        this.repeatDays = repeatDays;
    }

    public ATVibrationMode getVibrationMode() {
        return vibrationMode;
    }

    public void setVibrationMode(ATVibrationMode vibrationMode) {
        this.vibrationMode = vibrationMode;
    }

    public int getVibrationDuration() {
        return vibrationDuration;
    }

    public void setVibrationDuration(int vibrationDuration) {
        this.vibrationDuration = vibrationDuration;
    }

    public int getVibrationStrength1() {
        return vibrationStrength1;
    }

    public void setVibrationStrength1(int vibrationStrength1) {
        this.vibrationStrength1 = vibrationStrength1;
    }

    public int getVibrationStrength2() {
        return vibrationStrength2;
    }

    public void setVibrationStrength2(int vibrationStrength2) {
        this.vibrationStrength2 = vibrationStrength2;
    }
}
