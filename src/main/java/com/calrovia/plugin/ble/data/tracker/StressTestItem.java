/*
 * Holds one stress measurement as a long utc and an int value, both stored as given, with a
 * toString whose prefix is ATStressTestItem.
 */
package com.calrovia.plugin.ble.data.tracker;

public class StressTestItem {

    private long utc;

    private int value;

    public long getUtc() {
        return utc;
    }

    public int getValue() {
        return value;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "ATStressTestItem{"
                + "utc=" + utc
                + ", value=" + value
                + '}';
    }
}
