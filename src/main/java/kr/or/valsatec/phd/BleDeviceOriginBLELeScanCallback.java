/*
 * Legacy LE scan callback that passes each non-null found device to its owner as a SCAN/SUCCESS
 * message with the BluetoothDevice as obj; rssi and scanRecord are not passed on.
 */
package kr.or.valsatec.phd;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

@SuppressWarnings("deprecation")
class BleDeviceOriginBLELeScanCallback implements BluetoothAdapter.LeScanCallback {
    /**
     * Owner whose sendMsg, and so whose current handler, receives the results.
     */
    final BleDeviceOriginBLE owner;

    BleDeviceOriginBLELeScanCallback(final BleDeviceOriginBLE owner){
        this.owner = owner;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onLeScan(final BluetoothDevice bluetoothDevice, final int rssi, final byte[] scanRecord) {
        Log.d("OriginBLE","onLeScan"+bluetoothDevice);
        if (bluetoothDevice != null) {
            Log.d("OriginBLE","onLeScan 22" + bluetoothDevice);
            owner.sendMsg(BleConstant.SCAN, BleConstant.SUCCESS, bluetoothDevice);
        }
    }
}
