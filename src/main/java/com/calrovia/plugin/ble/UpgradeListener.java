package com.calrovia.plugin.ble;

import com.calrovia.plugin.ble.data.LSUpgradeState;

/**
 * 设备升级监听器.
 */
public interface UpgradeListener {
    /**
     * 升级中进度回调.
     *
     * @param macAddress 设备mac
     * @param progress   进度
     */
    void onUpgradeProgress(String macAddress, int progress);

    /**
     * 升级状态回调.
     *
     * @param macAddress 设备mac
     * @param status     设备升级状态
     * @param errorCode  失败时错误码状态
     */
    void onUpgradeState(String macAddress, LSUpgradeState status, int errorCode);
}
