/*
 * Maps GATT service UUIDs to the protocol a device speaks and checks upgrade files before use,
 * from one lazily built shared instance. The map is filled once in the private constructor;
 * getProtocolType walks a device's discovered services against it, and isProtocolService answers
 * for a single UUID.
 */
package com.calrovia.plugin.ble.device.proto;

import com.calrovia.plugin.ble.data.LSProtocolType;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 协议管理: which service UUID speaks which protocol, and the upgrade file check.
 */
public class ProtocolManager {
    private static ProtocolManager instance;

    /**
     * Lookups go by key only, so when a device shows several known services, the order of the list
     * passed to getProtocolType decides the protocol, not the order of entries here.
     */
    private final Map<UUID, LSProtocolType> services = new LinkedHashMap<>();

    private ProtocolManager() {
        // Four services mean A5, three mean A6 and both OTA services mean Upgrade; a device
        // listing SERVICE_DATA before SERVICE_OTA is therefore taken as A5.
        services.put(GattUuids.NEW_PROTOCOL_SERVICE, LSProtocolType.A5);
        services.put(GattUuids.SERVICE_TRACKER, LSProtocolType.A5);
        services.put(GattUuids.SERVICE_DATA, LSProtocolType.A5);
        services.put(GattUuids.SERVICE_ANCS, LSProtocolType.A5);
        services.put(GattUuids.A6_SERVICE_UUID, LSProtocolType.A6);
        services.put(GattUuids.DATA_SERVICE, LSProtocolType.A6);
        services.put(GattUuids.PRIMARY_SERVICE, LSProtocolType.A6);
        services.put(BloodPressureUuids.BLOOD_PRESSURE_SERVICE, LSProtocolType.BPMStart);
        services.put(GattUuids.BGM_SERVICE, LSProtocolType.BloodGlucoseMeter);
        services.put(GattUuids.OTA_SERVICE_UUID, LSProtocolType.Upgrade);
        services.put(GattUuids.SERVICE_OTA, LSProtocolType.Upgrade);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized ProtocolManager getInstance() {
        if (instance == null) {
            instance = new ProtocolManager();
        }
        return instance;
    }

    public boolean isProtocolService(UUID serviceUuid) {
        return serviceUuid != null && services.containsKey(serviceUuid);
    }

    /**
     * The protocol of the first known service in discovery order; Unknown when none is known.
     */
    public LSProtocolType getProtocolType(List<UUID> serviceUuids) {
        // A null list, or one with no known UUID, falls through to Unknown.
        if (serviceUuids != null) {
            for (UUID uuid : serviceUuids) {
                LSProtocolType type = services.get(uuid);
                if (type != null) {
                    return type;
                }
            }
        }
        return LSProtocolType.Unknown;
    }

    /**
     * An upgrade file must exist, be readable and not be empty.
     */
    public boolean checkUpgradeFile(String macAddress, File file, String model) {
        // isFile rejects directories and missing paths, and the length check rejects an empty
        // file.
        return file != null && file.isFile() && file.canRead() && file.length() > 0;
    }
}
