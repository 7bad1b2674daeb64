/*
 * Mutable holder for one command sent to a device. The LinkOperation is fixed when the object is
 * made, and every other field stays null or 0 until its setter is called. None of the setters
 * checks its value against the operation or the other fields.
 */
package com.calrovia.plugin.ble.device.logic.push;

import com.calrovia.plugin.ble.data.DevicePairSetting;
import com.calrovia.plugin.ble.data.DeviceSyncSetting;
import com.calrovia.plugin.ble.data.tracker.setting.ATDataQueryCmd;
import com.calrovia.plugin.ble.device.ancs.AncsNotification;
import com.calrovia.plugin.ble.link.LinkOperation;

import java.io.File;

/**
 * 下发给设备的设置命令: the operation, its command code and bytes, the key its result is reported
 * under, and the pair setting it carries.
 */
public class BgmSettingCmd {
    private final LinkOperation operation;
    private String key;
    /**
     * The command code is 0 when setCmd is never called.
     */
    private int cmd;
    /**
     * Stored as given: setData keeps the caller's array and getData returns that same array, so
     * later changes to it show up here.
     */
    private byte[] data;
    private DevicePairSetting pairSetting;
    private DeviceSyncSetting syncSetting;
    private AncsNotification ancsNotification;
    private File file;
    private ATDataQueryCmd queryCmd;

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

    /**
     * The setting (tracker setting, file request, read) the command carries.
     */
    public DeviceSyncSetting getSyncSetting() {
        return syncSetting;
    }

    public void setSyncSetting(DeviceSyncSetting syncSetting) {
        this.syncSetting = syncSetting;
    }

    /**
     * 推送给手环的通知 (text, call or image message).
     */
    public AncsNotification getAncsNotification() {
        return ancsNotification;
    }

    public void setAncsNotification(AncsNotification ancsNotification) {
        this.ancsNotification = ancsNotification;
    }

    /**
     * 升级文件 (firmware or dial).
     */
    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public ATDataQueryCmd getQueryCmd() {
        return queryCmd;
    }

    public void setQueryCmd(ATDataQueryCmd queryCmd) {
        this.queryCmd = queryCmd;
    }

    @Override
    public String toString() {
        // Only the operation, key and command code appear. The data bytes and the attached
        // settings, notification, file and query are left out of the text.
        return "BgmSettingCmd{operation=" + operation + ", key=" + key + ", cmd=" + cmd + '}';
    }
}
