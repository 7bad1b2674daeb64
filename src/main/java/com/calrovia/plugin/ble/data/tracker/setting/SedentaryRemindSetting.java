package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.BaseDeviceFilterInfo;

import java.util.Arrays;

/**
 * 久坐提醒配置 as read back from the tracker.
 */
public class SedentaryRemindSetting extends BaseDeviceFilterInfo {
    private byte[] value;

    public SedentaryRemindSetting(byte[] value) {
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
        return ATConfigQueryCmd.SedentaryRemind.getValue();
    }

    @Override
    public String toString() {
        return "SedentaryRemindSetting{cmd=" + getCommandId() + ", value=" + Arrays.toString(value) + '}';
    }
}
