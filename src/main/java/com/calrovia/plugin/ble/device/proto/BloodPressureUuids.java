package com.calrovia.plugin.ble.device.proto;

import java.util.UUID;

/**
 * Standard ids sit in the first field of the Bluetooth base UUID,
 * 0000xxxx-0000-1000-8000-00805f9b34fb. For example, 0x2A35 becomes
 * 00002A35-0000-1000-8000-00805f9b34fb. The vendor 8Axx entries reuse the same base, so only the
 * 16-bit part tells them apart from standard ones.
 */
public final class BloodPressureUuids {


    // Blood Pressure service (0x1810)
    public static final UUID BLOOD_PRESSURE_SERVICE = UUID.fromString("00001810-0000-1000-8000-00805f9b34fb");


    // Blood Pressure Feature characteristic (0x2A49)
    public static final UUID BLOOD_PRESSURE_FEATURE = UUID.fromString("00002A49-0000-1000-8000-00805f9b34fb");


    // Blood Pressure Measurement characteristic (0x2A35)
    public static final UUID BLOOD_PRESSURE_MEASUREMENT = UUID.fromString("00002A35-0000-1000-8000-00805f9b34fb");


    // Intermediate Cuff Pressure characteristic (0x2A36)
    public static final UUID INTERMEDIATE_CUFF_PRESSURE = UUID.fromString("00002A36-0000-1000-8000-00805f9b34fb");


    // Vendor-defined characteristic
    public static final UUID VENDOR_CHAR_8A81 = UUID.fromString("00008A81-0000-1000-8000-00805f9b34fb");

    // Vendor-defined characteristic
    public static final UUID VENDOR_CHAR_8A01 = UUID.fromString("00008A01-0000-1000-8000-00805f9b34fb");

    // Vendor-defined characteristic
    public static final UUID VENDOR_CHAR_8A02 = UUID.fromString("00008A02-0000-1000-8000-00805f9b34fb");

    // Vendor-defined characteristic
    public static final UUID VENDOR_CHAR_8A03 = UUID.fromString("00008A03-0000-1000-8000-00805f9b34fb");

    // Vendor-defined characteristic
    public static final UUID VENDOR_CHAR_8A04 = UUID.fromString("00008A04-0000-1000-8000-00805f9b34fb");

    // Vendor-defined characteristic
    public static final UUID VENDOR_CHAR_8A05 = UUID.fromString("00008A05-0000-1000-8000-00805f9b34fb");

    // Vendor-defined characteristic
    public static final UUID VENDOR_CHAR_8A06 = UUID.fromString("00008A06-0000-1000-8000-00805f9b34fb");

    // Vendor-defined characteristic
    public static final UUID VENDOR_CHAR_8A08 = UUID.fromString("00008A08-0000-1000-8000-00805f9b34fb");


}
