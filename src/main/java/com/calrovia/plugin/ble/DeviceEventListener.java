package com.calrovia.plugin.ble;

import com.calrovia.plugin.ble.data.BaseRecord;
import com.calrovia.plugin.ble.data.LSConnectState;
import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.tracker.DeviceData;
import ble.measurement.BloodPressureMeasurement;
import scale.data.ScaleWeightData;

/**
 * 蓝牙数据监听器
 */
public abstract class DeviceEventListener {
    /**
     * 连接状态变更
     *
     * @param macAddress   mac地址
     * @param connectState 连接状态
     */
    public void onStateChanged(String macAddress, LSConnectState connectState) {
    }

    /**
     * 设备信息更新
     *
     * @param deviceInfo 设备信息
     */
    public void onDeviceInformationUpdate(String macAddress, LSDeviceInfo deviceInfo) {
    }

    /**
     * 体重秤数据更新
     *
     * @param weightData 体重秤数据
     */
    public void onScaleWeightDataUpdate(String macAddress, ScaleWeightData weightData) {
    }

    /**
     * 血压数据更新
     *
     * @param bloodPressureData 血压数据
     */
    public void onBloodPressureDataUpdate(String macAddress, BloodPressureMeasurement bloodPressureData) {
    }

    /**
     * 血糖历史数据更新
     *
     * @param bloodSugarHistoryData 血糖历史数据
     */
    public void onBloodGlucoseDataUpdate(String macAddress, bgmdata.BgmHistorySummary bloodSugarHistoryData) {
    }

    /**
     * 通知数据更新
     *
     * @param notifyData 通知数据
     */
    public void onNotificationDataUpdate(String macAddress, BaseRecord notifyData) {
    }

    /**
     * 手环活动数据更新
     *
     * @param dateType       类型
     * @param activityRecord 历史数据汇总
     */
    public void onActivityTrackerDataUpdate(String macAddress, int dateType, DeviceData activityRecord) {
    }

}
