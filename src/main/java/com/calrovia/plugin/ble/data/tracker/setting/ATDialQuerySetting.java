/*
 * Builds the outgoing dial query command: a command byte followed by one byte taken from the
 * chosen dial style. getBytes returns null when no style is set. getCommandId writes its fixed
 * value into the inherited cmd field each time it is read, so cmd is only filled once encoding or
 * getCommandId has run.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.BaseDeviceFilterInfo;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class ATDialQuerySetting extends BaseDeviceFilterInfo {
    
    private ATDialStyle dialStyle;

    public ATDialQuerySetting(ATDialStyle dialStyle) {
        this.dialStyle = dialStyle;
    }

    @Override
    public byte[] getBytes() {
        if (this.dialStyle == null) {
            return null;
        }
        try {
            // Six bytes are reserved but only two are written, and copying up to position() trims
            // the result to exactly two.
            ByteBuffer buff = ByteBuffer.allocate(6).order(ByteOrder.BIG_ENDIAN);
            buff.put((byte) getCommandId());
            buff.put((byte)dialStyle.getValue());
            return Arrays.copyOf(buff.array(), buff.position());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getCommandId() {
        cmd = 0xF8;
        return cmd;
    }

    public ATDialStyle getDialStyle() {
        return dialStyle;
    }

    public void setDialStyle(ATDialStyle dialStyle) {
        this.dialStyle = dialStyle;
    }

    @Override
    public String toString() {
        return "ATDialQuerySetting{"+
                "index=" + dialStyle +
                '}';
    }

}
