/*
 * Encodes the measurement-cycle setting as a three-byte packet: the command code 0xf6, an on/off
 * flag and the cycle value.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.BaseDeviceFilterInfo;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * 测量周期设置实体
 */
public class DetectCycleSetting extends BaseDeviceFilterInfo {
    /**
     * 是否开启
     */
    private boolean enable;
    /**
     * 测量周期
     */
    private int detectCycle;

    @Override
    public byte[] getBytes() {
        try {
            ByteBuffer value = ByteBuffer.allocate(3).order(ByteOrder.BIG_ENDIAN);
            value.put((byte) getCommandId());
            value.put((byte) (enable ? 1 : 0));
            // Only the low eight bits of detectCycle survive the cast, so the usable range is 0 to
            // 255; 300 would be sent as 44.
            value.put((byte) detectCycle);
            // position is 3 after the three puts, so the whole buffer is returned. Any exception
            // is printed and null is returned instead.
            return Arrays.copyOf(value.array(), value.position());
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public int getCommandId() {
        // Stores the code in the inherited cmd field as well as returning it.
        cmd = 0xf6;
        return 0xf6;
    }

    public int getDetectCycle() {
        return detectCycle;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setDetectCycle(int detectCycle) {
        this.detectCycle = detectCycle;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public String toString() {
        return "ATHRDetectCycleSetting{" +
                "enable=" + enable +
                ", detectCycle=" + detectCycle +
                '}';
    }
}
