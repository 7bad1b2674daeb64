package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.BaseDeviceFilterInfo;

import java.util.Arrays;

/**
 * 闹钟配置 as read back from the tracker, under the code it was queried with.
 */
public class AlarmClockSetting2 extends BaseDeviceFilterInfo {
    private byte[] value;
    private final int code;

    public AlarmClockSetting2(int code, byte[] value) {
        this.code = code;
        this.value = value;
    }

    public byte[] getValue() {
        return value;
    }

    /**
     * The command code followed by the setting body as the device reported it.
     */
    @Override
    public byte[] getBytes() {
        byte[] body = value == null ? new byte[0] : value;
        byte[] result = new byte[body.length + 1];
        result[0] = (byte) getCommandId();
        System.arraycopy(body, 0, result, 1, body.length);
        return result;
    }

    @Override
    public int getCommandId() {
        return code;
    }

    @Override
    public String toString() {
        return "AlarmClockSetting2{cmd=" + getCommandId() + ", value=" + Arrays.toString(value) + '}';
    }
}
