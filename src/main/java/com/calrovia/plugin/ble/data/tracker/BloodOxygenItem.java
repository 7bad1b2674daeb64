/*
 * Holds one blood oxygen reading as plain mutable state: a long utc plus int blood oxygen, heart
 * rate and type values, each stored by its setter exactly as given, with no parsing or range
 * checks.
 */
package com.calrovia.plugin.ble.data.tracker;

public class BloodOxygenItem {

    private long utc;

    private int bloodOxygen;

    private int heartRate;

    private int type;

    public int getBloodOxygen() {
        return bloodOxygen;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public int getType() {
        return type;
    }

    public long getUtc() {
        return utc;
    }

    public void setBloodOxygen(int bloodOxygen) {
        this.bloodOxygen = bloodOxygen;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    @Override
    public String toString() {
        // The printed prefix is ATBloodOxygenItem, not the class name, so logs must be searched
        // for that string.
        return "ATBloodOxygenItem{"
                + "utc=" + utc
                + ", bloodOxygen=" + bloodOxygen
                + ", heartRate=" + heartRate
                + ", type=" + type
                + '}';
    }
}
