/*
 * A temperature unit setting with type 1. It is encoded as {1, 1, unit}, where only the low byte
 * of unit is kept by the cast. Unlike its sibling settings, it has no byte-array constructor.
 */
package com.calrovia.plugin.ble.data.tracker.config;

/**
 * 温度单位配置项
 */
public class TemperatureUnit extends ConfigItem {
    private int unit; //温度单位

    public TemperatureUnit(int unit) {
        this.unit = unit;
        type = 1;
    }

    @Override
    public byte[] toBytes() {
        byte[] body_data = new byte[3];
        body_data[0] = (byte) type;
        body_data[1] = 1;
        body_data[2] = (byte) unit;
        return body_data;
    }

    @Override
    public int getFlags() {
        return 0;
    }

    @Override
    public int getType() {
        return 1;
    }


    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    @Override
    public String toString() {
        return "ATTemperatureUnit{" +
                "unit=" + unit +
                ", type=" + type +
                '}';
    }
}
