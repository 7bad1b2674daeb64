/*
 * Older-API LE scan callback that forwards every non-null found device to its owner as SCAN
 * SUCCESS through sendMsg, ignoring rssi and advertisement bytes.
 */
package kr.or.valsatec.phd;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

class BleLeScanCallback implements BluetoothAdapter.LeScanCallback {
    final BleDeviceAndUA651BLE owner;
    BleLeScanCallback(final BleDeviceAndUA651BLE owner) {
        this.owner = owner;
    }
    @Override
    public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] bytes) {
        if (bluetoothDevice != null) {
            owner.sendMsg(BleConstant.SCAN, BleConstant.SUCCESS, bluetoothDevice);
        }
    }
}
