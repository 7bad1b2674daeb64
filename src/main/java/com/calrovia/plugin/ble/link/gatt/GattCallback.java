package com.calrovia.plugin.ble.link.gatt;

/**
 * @Description 定义实现的蓝牙连接回调接口
 */
public interface GattCallback {
}
