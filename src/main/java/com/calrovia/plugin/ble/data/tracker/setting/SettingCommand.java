package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.BaseDeviceFilterInfo;

/**
 * 设置指令: a tracker setting that is its command code alone (e.g. 0 = login reset).
 */
public class SettingCommand extends BaseDeviceFilterInfo {

    public SettingCommand(int cmd) {
        this.cmd = cmd;
    }

    @Override
    public int getCommandId() {
        return cmd;
    }

    @Override
    public byte[] getBytes() {
        return new byte[]{(byte) cmd};
    }

    public String getSettingInfo() {
        return "SettingCommand{cmd=" + cmd + ", msgKey=" + msgKey + "}";
    }
}
