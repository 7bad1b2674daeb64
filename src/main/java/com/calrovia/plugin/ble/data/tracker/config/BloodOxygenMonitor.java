/*
 * A blood-oxygen monitor setting that is encoded as a 3-byte frame: type 0x20, body length 1, one
 * value byte. The boolean constructor sets only the on/off state, while the byte constructor
 * decodes a mode byte and derives the on/off state from it. toBytes prefers a nonzero mode over
 * the on/off state.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import com.calrovia.plugin.ble.utils.ByteUtils2;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 血氧监测配置项
 */
public class BloodOxygenMonitor extends ConfigItem {
    private boolean enabled; //是否开启;
    private int mode; //模式

    /**
     * 无扩展mode构造函数
     */
    public BloodOxygenMonitor(boolean isOpen) {
        enabled = isOpen;
        type = 0x20;
    }

    @Override
    public byte[] toBytes() {
        int body_length = 1;
        // With mode 0, enabled gives {0x20, 1, 1} and disabled gives {0x20, 1, 0}. With mode 3,
        // the frame is {0x20, 1, 3} whatever enabled holds.
        int tmpValue = enabled ? 0x1 : 0x0;
        if(mode!=0){
            tmpValue = mode;
        }
        return new byte[]{(byte) type, (byte) body_length, (byte) tmpValue};
    }

    @Override
    public int getFlags() {
        return 0;
    }

    /**
     * Returns the constant 1, which differs from the type field written into the frame.
     */
    @Override
    public int getType() {
        return 1;
    }


    public int getMode() {
        return mode;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public String toString() {
        return "ATBloodOxygenMonitor{" +
                "enable=" + enabled +
                "mode=" + mode +
                '}';
    }

    public BloodOxygenMonitor(byte[] adt) {
        // Null or empty input returns before the type field is set.
        if (adt == null || adt.length <= 0) return;
        this.type = 0x20;
        try {
            ByteBuffer bb = ByteBuffer.wrap(adt).order(ByteOrder.BIG_ENDIAN);
            int tmpMode = ByteUtils2.unsignedByte(bb.get());
            mode = tmpMode;
            // Any mode above zero counts as enabled, so mode 2 decodes as enabled with mode 2.
            if (tmpMode > 0) {
                this.enabled = true;
            } else {
                this.enabled = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
