/*
 * Declares the contract for a Bluetooth device manager that binds devices and then connects to,
 * syncs with, scans for, commands and upgrades them, mostly keyed by MAC address string. init
 * takes an Android Context, and isInitialized reports whether it succeeded. Slow operations such
 * as binding, connecting, syncing, fetching tracker data, upgrading and searching take a callback
 * object and report through the abstract callback classes in this package instead of a return
 * value. Data pushed by devices reaches each DeviceEventListener registered with
 * addDeviceListener. The interface keeps no state of its own; only its constants are shared by
 * every implementation.
 */
package com.calrovia.plugin.ble;

import android.content.Context;

import com.calrovia.plugin.ble.data.BaseDeviceFilterInfo;
import com.calrovia.plugin.ble.data.DeviceMessage;
import com.calrovia.plugin.ble.data.DevicePairSetting;
import com.calrovia.plugin.ble.data.LSConnectState;
import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.LSDeviceType;
import com.calrovia.plugin.ble.data.LSManagerStatus;
import com.calrovia.plugin.ble.data.SyncSettingBase;
import com.calrovia.plugin.ble.data.TimeoutConstants;

import java.io.File;
import java.util.List;

/**
 * 物联网设备管理器
 */
public interface BleManager {
    /**
     * These are compile-time constants, so code that reads them keeps the value it was built with,
     * and changing one means rebuilding the code that depends on it.
     */
    String SDK_VERSION = "2.2.9-beta1";
    String BUILD_DATE = "20220127";

    /**
     * Also a compile-time constant, so any branch guarded by it is fixed when the code is built
     * and cannot be switched on at run time.
     */
    boolean DEBUG_ENABLED = false;
    String PERMISSION_FILE = "AndroidPermission.ser";
    /**
     * ANDing a byte with this mask gives its unsigned value: (byte) 0xF0 is -16, and -16 & 0xff is
     * 240.
     */
    int BYTE_MASK = 0xff;

    /**
     * 是否存在成功初始化
     */
    boolean isInitialized();

    /**
     * 初始化物联网设备管理器。
     */
    void init(Context context);

    /**
     * 释放物联网设备管理器资源。
     */
    void release();

    /**
     * 设置日志存储配置
     */
    void setLogConfig(boolean recordEnable, String path, String fileName);

    /**
     * 添加物联网数据更新监听器。
     */
    boolean addDeviceListener(DeviceEventListener listener);

    /**
     * 移除物联网数据更新监听器。
     */
    void removeDeviceListener(DeviceEventListener listener);

    /**
     * 获取当前SDK版本
     */
    String getVersion();

    /**
     * 获取已绑定的设备列表。
     */
    List<LSDeviceInfo> getDevices();

    /**
     * 绑定设备。
     */
    boolean addDevice(LSDeviceInfo deviceInfo);

    /**
     * 解绑设备。
     */
    boolean removeDevice(LSDeviceInfo deviceInfo);

    /**
     * 绑定设备。
     */
    void bindDevice(String deviceModel, BaseDeviceFilterInfo filterInfo, OperationCallback callback);

    /**
     * 解绑设备。
     */
    void unbindDevice(String macAddress);

    /**
     * 复用设备。
     */
    boolean restoreDevices(List<LSDeviceInfo> deviceList);

    /**
     * 连接设备。
     */
    void connectDevice(String macAddress, BaseDeviceFilterInfo deviceAdjust, OperationCallback callback);

    /**
     * 是否是已连接设备。
     */
    boolean isDeviceConnected(String macAddress);

    /**
     * 断开连接
     */
    void disconnect(String macAddress);

    /**
     * 获取连接状态
     */
    LSConnectState getConnectState(String macAddress);

    /**
     * 统一同步入口。
     */
    void syncData(String macAddress, SyncSettingBase syncSettingBase, OperationCallback deviceSendMsgCallback);

    /**
     * 手环步数设备同步数据接口
     */
    void fetchTrackerData(String macAddress, TrackerDataCallback callback);

    /**
     * 同步当前时间信息
     */
    void syncTime(String macAddress, DeviceMessage deviceMsg, OperationCallback deviceSendMsgCallback);

    /**
     * 该接口已废弃。
     */
    @Deprecated
    void readHistory(String macAddress, DeviceMessage deviceMsg);

    /**
     * 发送命令。
     */
    int sendCommand(String macAddress, DevicePairSetting pairSetting);

    /**
     * 加密方法。
     */
    byte[] encryptData(byte[] originData);

    /**
     * 设备升级。
     */
    @Deprecated
    void upgradeFirmware(String macAddress, File firmwareFile, UpgradeListener listener);

    File resolveFile(String filePath, File defaultFile);

    /**
     * 开始搜索物联网设备
     */
    boolean startSearch(List<LSDeviceType> deviceTypes, DeviceSearchCallback callback);

    /**
     * 停止搜索。
     */
    void stopSearch();

    /**
     * 是否正在搜索附近的蓝牙设备
     */
    boolean isScanning();

    /**
     * 添加设备消息监听器
     */
    boolean addDeviceMessageListener(LSDeviceInfo deviceInfo, DeviceStateListener listener);

    /**
     * 获取管理器状态
     */
    LSManagerStatus getStatus();

    /**
     * 蓝牙是否开启
     */
    boolean isBluetoothEnabled();

    /**
     * 检查权限
     */
    boolean checkPermission(Context context);


    void clearDevice(String macAddress);

    void setConfig(TimeoutConstants timeoutConstants);


    boolean isReady();

    boolean isBound(String macAddress);
}
