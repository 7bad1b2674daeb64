/*
 * Carries a single measurement-unit byte under a config type, with type and unitType kept equal
 * where set. The byte-array constructor decodes a received payload under a caller-supplied type,
 * and the int constructor builds a type-5 item for sending. toBytes emits the three-byte type,
 * length, value record.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import com.calrovia.plugin.ble.utils.ByteUtils2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MeasureUnitConfig extends ConfigItem {

    private int unit;
    private int unitType;

    /**
     * type is set even when data is null or empty. unitType is only copied when there is at least
     * one byte, so an empty payload leaves unitType at 0 while type holds the argument.
     */
    public MeasureUnitConfig(byte[] data,int type) {
        this.type = type;

        if (data != null && data.length > 0) {
            this.unitType = type;
            try {
                ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
                this.unit = ByteUtils2.unsignedByte(buffer.get());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public MeasureUnitConfig(int unit) {
        this.unit = unit;
        this.type = 5;
        this.unitType = 5;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getUnitType() {
        return unitType;
    }

    /**
     * Also updates type, so the first byte written by toBytes follows the new unit type.
     */
    public void setUnitType(int unitType) {
        this.unitType = unitType;
        this.type = unitType;
    }

    @Override
    public String toString() {
        return "ATMeasureUnit{" +
                "unit=" + unit +
                ", unitType=" + unitType +
                '}';
    }

    @Override
    public byte[] toBytes() {
        // With the int constructor and UNIT_IMPERIAL this yields {5, 1, 1}. unit is cut to its low
        // byte by the cast.
        byte[] result = new byte[3];
        result[0] = (byte) type;
        result[1] = 1;
        result[2] = (byte) unit;
        return result;
    }

    @Override
    public int getFlags() {
        return 0;
    }

    @Override
    public int getParamCount() {
        return 1;
    }

    public static final int UNIT_METRIC = 0;//公制
    public static final int UNIT_IMPERIAL = 1;//英制

}
