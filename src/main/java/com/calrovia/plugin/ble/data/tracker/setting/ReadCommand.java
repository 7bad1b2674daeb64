package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.BaseDeviceFilterInfo;

/**
 * 读取指令: reads one characteristic of the tracker (short UUID, e.g. "2A19" battery level).
 */
public class ReadCommand extends BaseDeviceFilterInfo {
    private final String characteristic;

    public ReadCommand(String characteristic) {
        this.characteristic = characteristic;
    }

    public String getCharacteristic() {
        return characteristic;
    }

    @Override
    public int getCommandId() {
        return cmd;
    }

    @Override
    public byte[] getBytes() {
        return new byte[0];
    }
}
