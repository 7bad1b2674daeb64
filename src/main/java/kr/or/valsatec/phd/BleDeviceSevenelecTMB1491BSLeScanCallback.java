/*
 * Legacy LE scan callback that forwards every non-null device it sees to its owner's handler as a
 * SCAN success, with no name or service filtering.
 */
package kr.or.valsatec.phd;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

@SuppressWarnings("deprecation")
class BleDeviceSevenelecTMB1491BSLeScanCallback implements BluetoothAdapter.LeScanCallback {

    /**
     * The owner supplies the handler that receives these messages.
     */
    final BleDeviceSevenelecTMB1491BS owner;

    BleDeviceSevenelecTMB1491BSLeScanCallback(BleDeviceSevenelecTMB1491BS outerLocation) {
        owner = outerLocation;
    }

    @Override
    public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] bytes) {
        if (null != bluetoothDevice) owner.sendMsg(BleConstant.SCAN, BluetoothGatt.GATT_SUCCESS, bluetoothDevice);
    }
}
