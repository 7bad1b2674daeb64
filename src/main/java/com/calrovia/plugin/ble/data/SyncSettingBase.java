package com.calrovia.plugin.ble.data;

/**
 * 设备同步设置基类
 *
 */
public abstract class SyncSettingBase extends DeviceSyncSetting {
}
