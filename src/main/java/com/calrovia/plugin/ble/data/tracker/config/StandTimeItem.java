/*
 * Groups a UTC timestamp with a list of stand values. time is derived as the list's size at
 * construction.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import java.util.List;

public class StandTimeItem {
    // utc时间
    private long utc;
    private int time;
    private List<Integer> items;

    /**
     * items must be non-null, since its size is read here. time is not recomputed when the list
     * changes or setItems is called, so setTime has to be called to keep the two in step.
     */
    public StandTimeItem(long utc, List<Integer> items) {
        this.utc = utc;
        this.items = items;
        this.time = items.size();
    }

    public List<Integer> getItems() {
        return this.items;
    }

    public int getTime() {
        return this.time;
    }

    public long getUtc() {
        return this.utc;
    }

    public void setItems(List<Integer> items) {
        this.items = items;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    @Override
    public String toString() {
        return "ATStandTimeItem{" +
                "utc=" + utc +
                ", time=" + time +
                ", items=" + items +
                '}';
    }
}
