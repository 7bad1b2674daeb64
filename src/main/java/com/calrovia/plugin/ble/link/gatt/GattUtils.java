package com.calrovia.plugin.ble.link.gatt;

import android.bluetooth.BluetoothGattCharacteristic;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * GATT 工具: characteristic properties, address form and per-device characteristic keys.
 */
public class GattUtils {

    public static boolean isNotifiable(BluetoothGattCharacteristic characteristic) {
        return characteristic != null
                && (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0;
    }

    public static boolean isIndicatable(BluetoothGattCharacteristic characteristic) {
        return characteristic != null
                && (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0;
    }

    public static boolean isReadable(BluetoothGattCharacteristic characteristic) {
        return characteristic != null
                && (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) != 0;
    }

    /**
     * Upper-case address with colons, as BluetoothAdapter expects it.
     */
    public static String formatAddress(String address) {
        return address == null ? null : address.trim().toUpperCase(Locale.ENGLISH);
    }

    /**
     * A key for one characteristic on one device: a name-based UUID of address and characteristic.
     */
    public static UUID buildCharacteristicKey(String address, UUID characteristicUuid) {
        String key = formatAddress(address) + "/" + characteristicUuid;
        return UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The keys of the given characteristics on one device.
     */
    public static List<UUID> findCharacteristics(String address, List<UUID> characteristicUuids) {
        List<UUID> keys = new ArrayList<>();
        if (characteristicUuids != null) {
            for (UUID uuid : characteristicUuids) {
                keys.add(buildCharacteristicKey(address, uuid));
            }
        }
        return keys;
    }
}
