/*
 * Wraps an int status value; STATUS_OFF and STATUS_ON name 0 and 1, but the constructor accepts
 * any int.
 */
package com.calrovia.plugin.ble.data.tracker;

public class StatusFlag
{
    public static final int STATUS_OFF = 0x00;
    public static final int STATUS_ON = 0x01;

    private int value;

    public StatusFlag(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
