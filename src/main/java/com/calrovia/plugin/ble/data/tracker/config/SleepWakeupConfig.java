/*
 * Holds a wake-up setting, an on/off flag plus a wake-up time, encoded under config type 12. Only
 * the two-argument constructor sets that type. The no-argument constructor leaves type untouched,
 * and toBytes writes whatever it holds as the first byte.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class SleepWakeupConfig extends ConfigItem {

    private boolean enable;

    private int wakeupTime;

    public SleepWakeupConfig() {
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getWakeupTime() {
        return wakeupTime;
    }

    public void setWakeupTime(int wakeupTime) {
        this.wakeupTime = wakeupTime;
    }

    @Override
    public String toString() {
        return "ATSleepWakeup{" +
                "enable=" + enable +
                ", wakeupTime=" + wakeupTime +
                '}';
    }

    public SleepWakeupConfig(boolean enable, int wakeupTime) {
        this.enable = enable;
        this.wakeupTime = wakeupTime;
        this.type = 12;
    }

    @Override
    public byte[] toBytes() {
        // Writes exactly five bytes: type, length 3, the flag, then wakeupTime as a big-endian
        // short. For example, enabled with 420 gives {12, 3, 1, 1, 164}, since 420 is 1 * 256 +
        // 164.
        ByteBuffer buffer = ByteBuffer.allocate(5).order(ByteOrder.BIG_ENDIAN);
        buffer.put((byte) type);
        buffer.put((byte) 3);
        buffer.put((byte) (enable ? 0x01 : 0x00));
        buffer.putShort((short) wakeupTime);
        return Arrays.copyOf(buffer.array(), buffer.position());
    }

    @Override
    public int getFlags() {
        return 0;
    }

    @Override
    public int getParamCount() {
        return 1;
    }
}
