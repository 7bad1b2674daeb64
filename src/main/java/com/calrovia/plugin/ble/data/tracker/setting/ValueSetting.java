package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.BaseDeviceFilterInfo;

/**
 * ValueSetting class
 * <p>
 * This class is used to set value
 * </p>
 * 
 * @see BaseDeviceFilterInfo
 */
public class ValueSetting extends BaseDeviceFilterInfo {
    /**
     * Value for the off state
     */
    public static final int STATE_OFF = 0x00;

    /**
     * Value for the on state
     */
    public static final int STATE_ON = 0x01;

    private int value;

    /**
     * The value is used as given, with no check against STATE_OFF or STATE_ON.
     */
    public ValueSetting(int value) {
        this.value = value;
    }

    private ValueSetting() {

    }

    /**
     * Return value setting information
     */
    @Override
    public byte[] getBytes() {
        // Two bytes: 0x78, then the value cut to its low 8 bits.
        return new byte[]{(byte) getCommandId(), (byte) getValue()};
    }

    /**
     * Return command code
     */
    @Override
    public int getCommandId() {
        super.cmd = 0x78;
        return super.cmd;
    }

    /**
     * Return value information
     */
    public int getValue() {
        return value;
    }

    /**
     * set value information
     * 
     * @param value
     */
    public void setValue(int value) {
        this.value = value;
    }
}
