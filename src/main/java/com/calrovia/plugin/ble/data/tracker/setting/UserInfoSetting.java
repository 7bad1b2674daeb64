package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.BaseDeviceFilterInfo;

import java.util.Arrays;

/**
 * 用户信息配置 as read back from the tracker.
 */
public class UserInfoSetting extends BaseDeviceFilterInfo {
    private byte[] value;

    public UserInfoSetting(byte[] value) {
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
        return ATConfigQueryCmd.UserInfo.getValue();
    }

    @Override
    public String toString() {
        return "UserInfoSetting{cmd=" + getCommandId() + ", value=" + Arrays.toString(value) + '}';
    }
}
