package com.calrovia.plugin.ble.data;

/**
 * 设备同步的多个参数配置setting
 *
 */
public abstract class BaseDeviceFilterInfo extends DeviceSyncSetting {
		
}
