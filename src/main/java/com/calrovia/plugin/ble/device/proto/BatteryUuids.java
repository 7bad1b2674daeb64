/*
 * Holds the standard Bluetooth battery service UUID and its battery level characteristic UUID as
 * shared constants, created once when the class loads.
 */
package com.calrovia.plugin.ble.device.proto;

import java.util.UUID;

public final class BatteryUuids {

    // Battery service (0x180F)
    public static final UUID BATTERY_SERVICE = UUID.fromString("0000180F-0000-1000-8000-00805f9b34fb");

    // Battery level characteristic (0x2A19)
    public static final UUID BATTERY_LEVEL = UUID.fromString("00002A19-0000-1000-8000-00805f9b34fb");
}
