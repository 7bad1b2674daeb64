/*
 * Mutable holder that bundles a GATT connection, device MAC, sync setting and result callback for
 * one setting push. Every field starts null and is set only through its setter, with no checks.
 */
package com.calrovia.plugin.ble.device.logic.push;

import com.calrovia.plugin.ble.OperationCallback;
import com.calrovia.plugin.ble.data.DeviceSyncSetting;
import com.calrovia.plugin.ble.link.gatt.GattConnection;

public class PushSettingCmd {
    private GattConnection gattClient;
    private String deviceMac;
    private DeviceSyncSetting setting;
    private OperationCallback listener;


    public GattConnection getGattClient() {
        return gattClient;
    }

    public void setListener(OperationCallback listener) {
        this.listener = listener;
    }

    public void setSetting(DeviceSyncSetting setting) {
        this.setting = setting;
    }

    public void setGattClient(GattConnection gattClient) {
        this.gattClient = gattClient;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public DeviceSyncSetting getSetting() {
        return setting;
    }

    public OperationCallback getListener() {
        return listener;
    }

    /**
     * Formats the setting's command id as uppercase hex padded to at least two digits, so 10 gives
     * 0A. While no setting is set it returns the text null.
     */
    public String getSettingHex() {

        return setting != null ? String.format("%02X", setting.getCommandId())
                : "null";
    }

    /**
     * Labels itself IPushSettingCmd and joins each field's own toString, so unset fields print as
     * null.
     */
    @Override
    public String toString() {
        return "IPushSettingCmd{" +
                "gattClient=" + gattClient +
                ", deviceMac='" + deviceMac + '\'' +
                ", setting=" + setting +
                ", listener=" + listener +
                '}';
    }
}
