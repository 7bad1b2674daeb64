/*
 * Scan callback for the older adapter API that passes each non-null device to the given
 * BleDeviceInbodyBP170B as a SCAN SUCCESS message through sendMsg. It ignores RSSI and the scan
 * record.
 */
package kr.or.valsatec.phd;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

class BleDeviceInbodyBP170BLeScanCallback implements BluetoothAdapter.LeScanCallback {

    final BleDeviceInbodyBP170B outer;

    BleDeviceInbodyBP170BLeScanCallback(final BleDeviceInbodyBP170B outer) {
        this.outer = outer;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (device != null) {
            this.outer.sendMsg(BleConstant.SCAN, BleConstant.SUCCESS, device);
        }
    }
}
