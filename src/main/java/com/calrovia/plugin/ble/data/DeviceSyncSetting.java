/*
 * Base for settings written to a device; it implements CommandPacket, so subclasses supply the
 * command id and bytes. It stores the command code, a label, a content string, the device model
 * and a message key. decodeContent passes cmd and content to AddressUtils.formatContent, but only
 * when content is non-empty, and otherwise returns null.
 */
package com.calrovia.plugin.ble.data;

import com.calrovia.plugin.ble.utils.AddressUtils;

/**
 * 用于设置设备信息的一些基本配置
 *
 */
public abstract class DeviceSyncSetting implements CommandPacket {

    protected int cmd;
    protected String label;
    protected String payload;
    protected String content;
    protected String deviceModel;
    protected String msgKey;

    /**
     * Key the write result of this setting is reported under.
     */
    public String getMsgKey() {
        return msgKey;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    /**
     * Returns the raw content string unchanged, unlike decodeContent.
     */
    public String matchSummary() {
        return content;
    }

    public String getLabel() {
        return label;
    }

    public String decodeContent() {
        if (this.content != null && content.length() > 0) {
            return AddressUtils.formatContent(cmd, content);
        }
        return null;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return "LSDeviceSyncSetting{" +
                "cmd=" + cmd +
                '}';
    }
}
