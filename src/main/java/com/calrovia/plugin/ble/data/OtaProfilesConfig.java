/*
 * Holds the OTA profile settings: a full-debug-permission flag, a reconnect count and a flag that
 * turns off reconnection after an abnormal disconnect. Every field has a default (false, 3,
 * false), so a config built with the no-argument constructor is usable as is. Both constructors
 * run the TimeoutConstants constructor before setting anything here.
 */
package com.calrovia.plugin.ble.data;

/**
 * OTA Profile的相关参数配置
 *
 */

public class OtaProfilesConfig extends TimeoutConstants {
    /**
     * 是否开启全权调试
     */
    private boolean fullDebugPermission = false;
    /**
     * 重连设备次数
     */
    private int reconnectCount = 3;

    /**
     * 异常断开时，不重连
     */
    private boolean disableReconnect = false;

    public OtaProfilesConfig() {
        super();

    }

    /**
     * Sets only the debug flag, so reconnectCount stays 3 and disableReconnect stays false.
     */
    public OtaProfilesConfig(boolean fullDebugPermission) {
        super();

        this.fullDebugPermission = fullDebugPermission;
    }

    public int getReconnectCount() {
        return reconnectCount;
    }

    public boolean isDisableReconnect() {
        return disableReconnect;
    }

    public boolean isFullDebugPermission() {
        return fullDebugPermission;
    }

    public void setDisableReconnect(boolean disableReconnect) {
        this.disableReconnect = disableReconnect;
    }

    public void setFullDebugPermission(boolean fullDebugPermission) {
        this.fullDebugPermission = fullDebugPermission;
    }

    public void setReconnectCount(int reconnectCount) {
        this.reconnectCount = reconnectCount;
    }

    @Override
    public String toString() {
        // The label prefix is "LSOtaProfilesConfig" rather than the class name.
        return "LSOtaProfilesConfig{" +
                "fullDebugPermission=" + fullDebugPermission +
                ", reconnectCount=" + reconnectCount +
                ", disableReconnect=" + disableReconnect +
                '}';
    }
}
