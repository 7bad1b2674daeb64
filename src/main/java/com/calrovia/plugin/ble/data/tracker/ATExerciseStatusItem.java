package com.calrovia.plugin.ble.data.tracker;

/**
 * One exercise state change: state (0 start, 1 end and so on) at a UTC time in seconds.
 */
public class ATExerciseStatusItem {
    private int state;
    private long utc;

    public ATExerciseStatusItem(int state, long utc) {
        this.state = state;
        this.utc = utc;
    }

    public int getState() {
        return state;
    }

    public long getUtc() {
        return utc;
    }

    @Override
    public String toString() {
        return "ATExerciseStatusItem{state=" + state + ", utc=" + utc + '}';
    }
}
