/*
 * Packages one reconnect request as a Runnable so it can be queued and run later; controller,
 * address and gatt are captured at construction and passed to controller.reconnect.
 */
package com.calrovia.plugin.ble.link.gatt;

import android.bluetooth.BluetoothGatt;

class ReconnectTask implements Runnable
{
    final GattController controller;

    final String address;

    final BluetoothGatt gatt;

    ReconnectTask(GattController controller,String address,BluetoothGatt gatt)
    {
        this.controller = controller;
        this.address = address;
        this.gatt = gatt;
    }

    @Override
    public void run()
    {
        controller.reconnect(address,gatt);
    }
}
