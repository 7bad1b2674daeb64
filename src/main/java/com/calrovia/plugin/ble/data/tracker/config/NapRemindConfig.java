/*
 * A plain holder for a nap reminder's on/off flag and nap time, with accessors and a readable
 * toString. Unlike the neighbouring classes, it does not extend ConfigItem and has no byte
 * encoding.
 */
package com.calrovia.plugin.ble.data.tracker.config;

public class NapRemindConfig {
    private int napTime;

    public int getNapTime() {
        return napTime;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setNapTime(int napTime) {
        this.napTime = napTime;
    }

    private boolean enable;

    @Override
    public String toString() {
        return "ATNapRemind{" +
                "enable=" + enable +
                ", napTime=" + napTime +
                '}';
    }
}
