/*
 * Receives scan events for found devices, system-connected devices and system-bonded devices; each
 * method is an empty default, so subclasses override only what they need.
 */
package com.calrovia.plugin.ble;

import android.bluetooth.BluetoothDevice;

import com.calrovia.plugin.ble.data.LSDeviceInfo;

public abstract class DeviceSearchCallback {
    public void onSearchResults(LSDeviceInfo deviceInfo) {
    }

    public void onSystemConnectedDevice(String localName, String macAddress) {
    }

    public void onSystemBondDevice(BluetoothDevice bluetoothDevice) {
    }
}
