package com.calrovia.plugin.ble.device.logic.push;

import com.calrovia.plugin.ble.data.DevicePairSetting;
import com.calrovia.plugin.ble.link.LinkOperation;

/**
 * 下发给设备的设置命令: the operation, its command code and bytes, the key its result is reported
 * under, and the pair setting it carries.
 */
public class BgmSettingCmd {
    private final LinkOperation operation;
    private String key;
    private int cmd;
    private byte[] data;
    private DevicePairSetting pairSetting;

    public BgmSettingCmd(LinkOperation operation) {
        this.operation = operation;
    }

    public LinkOperation getOperation() {
        return operation;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public DevicePairSetting getPairSetting() {
        return pairSetting;
    }

    public void setPairSetting(DevicePairSetting pairSetting) {
        this.pairSetting = pairSetting;
    }

    @Override
    public String toString() {
        return "BgmSettingCmd{operation=" + operation + ", key=" + key + ", cmd=" + cmd + '}';
    }
}
