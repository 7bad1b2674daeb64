/*
 * Turns the generic progress and state events of OperationCallback into UpgradeListener calls.
 * Result, error and finished events are not forwarded and end in the base class's empty handlers.
 */
package com.calrovia.plugin.ble;

import com.calrovia.plugin.ble.data.LSUpgradeState;

/**
 * 升级功能结果回调
 */
class UpgradeResultCallback extends OperationCallback {
    final BleManagerImpl client;
    final UpgradeListener upgradeListener;

    UpgradeResultCallback(BleManagerImpl client, UpgradeListener upgradeListener) {
        this.client = client;
        this.upgradeListener = upgradeListener;
    }

    @Override
    public void onProgress(String macAddress, int progress) {
        upgradeListener.onUpgradeProgress(macAddress, progress);
    }

    @Override
    public void onStateUpdate(String macAddress, int status, int reason) {
        // The raw int status is mapped to an LSUpgradeState, and reason is passed on unchanged as
        // the listener's errorCode.
        LSUpgradeState upgradeState = LSUpgradeState.fromValue(status);
        upgradeListener.onUpgradeState(macAddress, upgradeState, reason);
    }
}
