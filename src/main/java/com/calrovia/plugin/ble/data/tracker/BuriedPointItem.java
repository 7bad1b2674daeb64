/*
 * Holds one decoded event record, used by both BuriedPointData and BuriedPointSummary.
 * BuriedPointData fills only utc, menu code and event code. BuriedPointSummary always calls every
 * setter, but count, startUtc, endUtc and utc stay 0 unless the packet's format carries them.
 */
package com.calrovia.plugin.ble.data.tracker;

public class BuriedPointItem {

    private int count;

    /**
     * startUtc and endUtc are set from record data only by format-2 summary packets, and utc only
     * by format-0 summaries or BuriedPointData.
     */
    private long endUtc;

    private int eventCode;

    private int menuCode;

    private long startUtc;

    private long utc;

    public int getCount() {
        return count;
    }

    public long getEndUtc() {
        return endUtc;
    }

    public int getEventCode() {
        return eventCode;
    }

    public int getMenuCode() {
        return menuCode;
    }

    public long getStartUtc() {
        return startUtc;
    }

    public long getUtc() {
        return utc;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setEndUtc(long endUtc) {
        this.endUtc = endUtc;
    }

    public void setEventCode(int eventCode) {
        this.eventCode = eventCode;
    }

    public void setMenuCode(int menuCode) {
        this.menuCode = menuCode;
    }

    public void setStartUtc(long startUtc) {
        this.startUtc = startUtc;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    @Override
    public String toString() {
        return "ATBuriedPointItem{"
                + "utc=" + utc
                + ", menuCode=" + menuCode
                + ", eventCode=" + eventCode
                + ", count=" + count
                + ", startUtc=" + startUtc
                + ", endUtc=" + endUtc
                + '}';
    }
}
