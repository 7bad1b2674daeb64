/*
 * Encodes which wrist the device is worn on as a two-byte command: the command byte, then the wear
 * style.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.BaseDeviceFilterInfo;

//穿戴风格
public class ATWearingStyleSetting extends BaseDeviceFilterInfo {

    /**
     * Named styles; the setter and the constructor accept any int, and only its low byte is sent.
     */
    public static final int WEAR_STYLE_LEFT  = 0;     //左手戴
    public static final int WEAR_STYLE_RIGHT = 1;    //右手戴

    private int wearStyle;

    /**
     * Kept private so that callers must pass a style through the int constructor.
     */
    private ATWearingStyleSetting() {

    }

    @Override
    public byte[] getBytes() {
        byte[] bytes = new byte[2];
        bytes[0] = (byte) getCommandId();
        bytes[1] = (byte) wearStyle;
        return bytes;
    }

    @Override
    public int getCommandId() {
        cmd = 0x7a;
        return cmd;
    }

    public int getWearStyle() {
        return wearStyle;
    }

    public void setWearStyle(int wearStyle) {
        this.wearStyle = wearStyle;
    }

    @Override
    public String toString() {
        return "ATWearingStyleSetting{" +
                "wearStyle=" + wearStyle +
                '}';
    }

    public ATWearingStyleSetting(int wearStyle) {
        this.wearStyle = wearStyle;
    }
}
