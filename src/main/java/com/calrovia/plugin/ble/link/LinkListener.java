package com.calrovia.plugin.ble.link;

import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.other.BleScanResults;

/**
 * 链路状态回调
 *
 */
public abstract class LinkListener
{
    /**
     * 重置
     */
    public void onReset() {

    }

    /**
     * 事件回调
     * @param scanResults 返回的数据
     */
    public void onEvent(BleScanResults scanResults) {

    }

    /**
     * 扫描到设备
     * @param deviceMac 设备唯一标识
     * @param deviceInfo 设备信息
     */
    public void onDeviceFound(String deviceMac, LSDeviceInfo deviceInfo){

    }
}
