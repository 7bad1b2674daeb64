/*
 * Passes each non-null device found by a BLE scan to its BleDeviceAutoChekTMB2084 through sendMsg,
 * as a SCAN message with SUCCESS.
 */
package kr.or.valsatec.phd;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

class BleDeviceAutoChekTMB2084LeScanCallback implements BluetoothAdapter.LeScanCallback {

  final BleDeviceAutoChekTMB2084 outer;

  BleDeviceAutoChekTMB2084LeScanCallback(final BleDeviceAutoChekTMB2084 outer) {
    this.outer = outer;

  }

  @Override
  public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
    if (device != null) {
      Log.d("TMB_2084", "onLeScan: device=" + device);
      // rssi and scanRecord are dropped, so the owner gets only the device itself.
      outer.sendMsg(BleConstant.SCAN, BleConstant.SUCCESS, device);
    }

  }

}
