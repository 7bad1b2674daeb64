/*
 * Encodes the reminder as a config item. The frame is the command byte set in the constructor,
 * then a byte of 4 counting the payload, then the enabled flag, the days in advance, and the hour
 * and minute parsed from the time string.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.tracker.config.ConfigItem;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class ATMenstrualRemind extends ConfigItem {
    private boolean enabled;
    private int advanceDays;
    private String time;

    public ATMenstrualRemind() {
        // getBytes writes this cmd value directly instead of calling getCommandId, so the constant
        // set here decides the first byte.
        cmd = 0x29;
    }

    @Override
    public byte[] getBytes() {
        // Seven bytes are allocated and six are written, and copyOf trims to position(). For
        // example, an enabled reminder two days ahead gives 29 04 01 02 followed by the hour and
        // minute bytes.
        ByteBuffer out = ByteBuffer.allocate(9 - 2).order(ByteOrder.BIG_ENDIAN);
        out.put((byte) cmd);
        out.put((byte) 4);
        out.put((byte) (enabled ? 1 : 0));
        // advanceDays is cast to a byte, so only values from 0 to 255 go out unchanged.
        out.put((byte) advanceDays);
        out.put((byte) parseHour(time));  // 小时
        out.put((byte) parseMinute(time)); //分钟
        return Arrays.copyOf(out.array(), out.position());
    }

    @Override
    public int getCommandId() {
        return 0;
    }

    @Override
    public int getSubType() {
        return 1;
    }

    public int getAdvanceDays() {
        return advanceDays;
    }

    public String getTime() {
        return time;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setAdvanceDays(int advanceDays) {
        this.advanceDays = advanceDays;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "ATMenstrualRemind{" +
                "enable=" + enabled +
                ", advanceDays=" + advanceDays +
                ", time='" + time + '\'' +
                '}';
    }

}
