package com.calrovia.plugin.ble.data.tracker.setting;

/**
 * 手环设置基类: a setting the session encodes and writes, answered under its message key.
 */
public abstract class TrackerSetting {
    protected int cmd;
    protected String deviceModel;
    protected String msgKey;

    public abstract byte[] encode();

    public abstract int getDataLength();

    /**
     * The key the write result is reported under; the command code in hex when no key was set.
     */
    public String buildMsgKey() {
        return msgKey != null ? msgKey : Integer.toHexString(cmd);
    }

    public String getMsgKey() {
        return msgKey;
    }

    public void setMsgKey(String msgKey) {
        this.msgKey = msgKey;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public int getCmd() {
        return cmd;
    }
}
