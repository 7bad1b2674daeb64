package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.DeviceSyncSetting;

/**
 * 手环设置基类: a setting the session encodes and writes, answered under its message key.
 */
public abstract class TrackerSetting extends DeviceSyncSetting {

    public abstract byte[] encode();

    public abstract int getDataLength();

    /**
     * The key the write result is reported under; the command code in hex when no key was set.
     */
    public String buildMsgKey() {
        return msgKey != null ? msgKey : Integer.toHexString(cmd);
    }

    public void setMsgKey(String msgKey) {
        this.msgKey = msgKey;
    }

    public int getCmd() {
        return cmd;
    }

    @Override
    public int getCommandId() {
        return cmd;
    }

    @Override
    public byte[] getBytes() {
        return encode();
    }
}
