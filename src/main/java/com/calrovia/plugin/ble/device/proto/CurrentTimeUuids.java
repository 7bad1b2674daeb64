package com.calrovia.plugin.ble.device.proto;

import java.util.UUID;

/**
 * Current Time Service 0x1805 with characteristics 0x2A2B, 0x2A0F and 0x2A14, each expanded onto
 * the Bluetooth base UUID.
 */
public final class CurrentTimeUuids {

    // Current Time Service
    public static final UUID CURRENT_TIME_SERVICE = UUID
            .fromString("00001805-0000-1000-8000-00805f9b34fb");

    // Current Time characteristic
    public static final UUID CURRENT_TIME = UUID
            .fromString("00002A2B-0000-1000-8000-00805f9b34fb");

    // Local Time Information characteristic
    public static final UUID LOCAL_TIME_INFORMATION = UUID
            .fromString("00002A0F-0000-1000-8000-00805f9b34fb");

    // Reference Time Information characteristic
    public static final UUID REFERENCE_TIME_INFORMATION = UUID
            .fromString("00002A14-0000-1000-8000-00805f9b34fb");
}
