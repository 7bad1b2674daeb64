package com.calrovia.plugin.ble.device.proto;

import android.bluetooth.BluetoothGatt;

import com.calrovia.plugin.ble.link.gatt.GattPacket;

import java.util.UUID;

/**
 * 特征回调: a session's sub task (file sync, OTA) gets the notifications and write results of
 * its characteristics through this.
 */
public abstract class CharacteristicCallback {

    public void onCharacteristicChanged(UUID service, UUID characteristic, byte[] value) {
    }

    public void onCharacteristicWrite(UUID service, UUID characteristic, byte[] value, GattPacket packet) {
    }

    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
    }
}
