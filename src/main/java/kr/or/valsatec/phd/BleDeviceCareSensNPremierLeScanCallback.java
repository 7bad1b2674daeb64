/*
 * Passes each device found by the legacy BluetoothAdapter scan to the owner's sendMsg.
 */
package kr.or.valsatec.phd;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * Legacy scan callback that reports each found device as (10, 0, device), like getDevice.
 */
class BleDeviceCareSensNPremierLeScanCallback implements BluetoothAdapter.LeScanCallback {
    final BleDeviceCareSensNPremier owner;

    BleDeviceCareSensNPremierLeScanCallback(final BleDeviceCareSensNPremier owner) {
        this.owner = owner;
    }

    @Override
    public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
        // Null devices are dropped, so a success message never carries a null device.
        if (bluetoothDevice != null) {
            owner.sendMsg(BleConstant.SCAN, BleConstant.SUCCESS, bluetoothDevice);
        }
    }
}
