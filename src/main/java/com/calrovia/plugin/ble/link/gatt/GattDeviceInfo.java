/*
 * Takes the result of a service discovery, keeps only the services this SDK accepts, and sorts
 * their characteristics into notify, indicate, readable and all-characteristic queues for the
 * connection worker. The queues are filled only when the gatt is non-null and the status is
 * GATT_SUCCESS. Otherwise every list stays null and discovered stays false. The main service is
 * chosen from a static list of known UUIDs, filled through registerKnownService. findMainService
 * returns null when nothing matches.
 */
package com.calrovia.plugin.ble.link.gatt;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.calrovia.plugin.ble.device.proto.BatteryUuids;
import com.calrovia.plugin.ble.device.proto.CurrentTimeUuids;
import com.calrovia.plugin.ble.device.proto.GattUuids;
import com.calrovia.plugin.ble.device.proto.ProtocolManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * @Description 设备服务信息描述
 */
@SuppressLint("NewApi")
public class GattDeviceInfo {

    /**
     * Client Characteristic Configuration Descriptor
     */
    private final static UUID CLIENT_CONFIG_DESCRIPTOR = UUID
            .fromString("00002902-0000-1000-8000-00805f9b34fb");


    /**
     * 标准服务对应的UUID
     */
    private final static UUID DEVICE_INFO_SERVICE_UUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    /**
     * findMainService checks this UUID first, ahead of list order, when the device offers it and
     * it has been registered.
     */
    private final static UUID VENDOR_SERVICE_UUID = UUID.fromString("0000A500-0000-1000-8000-00805f9b34fb");


    /**
     * 主服务UUID线索
     */
    private static List<UUID> KNOWN_SERVICE_UUIDS = new ArrayList<UUID>();

    /**
     * 服务是否发现成功
     */
    private boolean discovered;

    /**
     * 服务Uuid列表
     */
    private List<UUID> serviceUuids;
    /**
     * 服务Uuid较准表(UUID-->ServiceUUID)
     */
    private Map<UUID, UUID> serviceMap;

    /**
     * 可通知的特征
     */
    private Queue<BluetoothGattCharacteristic> notifyQueue;
    /**
     * 可指示的特征
     */
    private Queue<BluetoothGattCharacteristic> indicateQueue;

    /**
     * 所有的特征
     */
    private Queue<BluetoothGattCharacteristic> allCharacteristics;

    /**
     * 可读的特征
     */
    private  Queue<BluetoothGattCharacteristic> readQueue;

    /**
     * 主服务UUID
     */
    private UUID mainServiceUuid;

    /**
     * 设备地址
     */
    private String address;

    /**
     * The address is read even when discovery failed, so getAddress can be set while the queues
     * are null.
     */
    public GattDeviceInfo(BluetoothGatt gatt, int status) {
        if (gatt != null && gatt.getDevice() != null) {
            address = gatt.getDevice().getAddress();
        }
        if (gatt != null && status == BluetoothGatt.GATT_SUCCESS) {
            // 获取服务列表
            List<BluetoothGattService> services = gatt.getServices();
            // 服务列表
            serviceUuids = new ArrayList<>();
            // 可通知 特性
            notifyQueue = new LinkedList<>();
            // 可指示 特性
            indicateQueue = new LinkedList<>();
            // 可读 特性
            readQueue = new LinkedList<>();
            // 全部 特性
            allCharacteristics = new LinkedList<BluetoothGattCharacteristic>();
            // 服务映射表，默认为concurrent，支持并发操作
            serviceMap = new ConcurrentSkipListMap<UUID, UUID>();
            // 发现状态
            discovered = parseServices(services);
        }
    }

    /**
     * 解析并分类服务，发现有效服务下面的特征值
     *
     * @return true表示服务层次结构存在，否则不存在
     */
    private boolean parseServices(List<BluetoothGattService> services) {
        boolean discovered = false;
        // An empty or null service list leaves discovered false and does not set a main service.
        if (services != null && services.size() != 0) {
            for (BluetoothGattService service : services) {
                // Accepted services are those known to ProtocolManager plus the current time,
                // battery and protocol services. All other services and their characteristics are
                // ignored.
                if (ProtocolManager.getInstance().isProtocolService(service.getUuid())
                    || CurrentTimeUuids.CURRENT_TIME_SERVICE.equals(service.getUuid())
                    || BatteryUuids.BATTERY_SERVICE.equals(service.getUuid())
                    || GattUuids.PROTOCOL_SERVICE.equals(service.getUuid())) {
                    // 添加服务Uuid
                    if (service.getUuid() != null) {
                        serviceUuids.add(service.getUuid());
                    }

                    // 获取服务下面的所有特征
                    List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();

                    // 分类特征
                    for (BluetoothGattCharacteristic characteristic : characteristics) {
                        // 全部特征
                        allCharacteristics.add(characteristic);
                        // 可通知特征
                        if (GattUtils.isNotifiable(characteristic))
                            notifyQueue.add(characteristic);
                        // 可指示的特征
                        if (GattUtils.isIndicatable(characteristic))
                            indicateQueue.add(characteristic);

                        //可读的读的特征
                        List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();
                        if (descriptors != null) {
                            for (BluetoothGattDescriptor descriptor : descriptors) {
                                // A characteristic goes into the read queue only if it has the
                                // protocol descriptor and is readable.
                                if (descriptor.getUuid().equals(GattUuids.PROTOCOL_DESCRIPTOR)) {
                                    //表示可读的特性
                                    if (GattUtils.isReadable(characteristic)) {
                                        readQueue.add(characteristic);
                                    }

                                }
                                // Any descriptor on an accepted characteristic sets discovered,
                                // not only the protocol descriptor. So a service whose
                                // characteristics have no descriptors counts as not discovered.
                                discovered =  true;
                            }
                        }
                    }
                }
            }

            // 获取主服务Uuid
            setMainServiceUuid(findMainService(serviceUuids));
        }
        return discovered;
    }

    /**
     * 查找主服务Uuid
     */
    private UUID findMainService(List<UUID> serviceUuids) {
        UUID mainServiceUuid = null;
        if (serviceUuids != null && serviceUuids.size() != 0 && KNOWN_SERVICE_UUIDS != null) {

            // 特殊的服务
            if (serviceUuids.contains(VENDOR_SERVICE_UUID) && KNOWN_SERVICE_UUIDS.contains(VENDOR_SERVICE_UUID)) {
                // Example: if the device offers [A, VENDOR] and both are registered, VENDOR wins
                // even though A comes first.
                return VENDOR_SERVICE_UUID;
            }
            // 根据线索匹配服务
            if (KNOWN_SERVICE_UUIDS != null && KNOWN_SERVICE_UUIDS.size() != 0) {
                // Otherwise the device's service order decides. Example: the device offers [A, B]
                // and the known list is [B, A], so A is returned.
                for (UUID serviceUUID : serviceUuids) {
                    for (UUID clue : KNOWN_SERVICE_UUIDS) {
                        if (serviceUUID.equals(clue)) {
                            return clue;
                        }
                    }
                }
            }
        }
        // Reached when no service matches, so the main service stays null.
        return mainServiceUuid;
    }

    /**
     * 注册已知的主服务UUID
     *
     * @param knownUuid 服务UUID
     */
    public static void registerKnownService(UUID knownUuid) {
        // Null and duplicate UUIDs are ignored. The list is static, so every instance shares it.
        if (KNOWN_SERVICE_UUIDS != null && knownUuid != null && !KNOWN_SERVICE_UUIDS.contains(knownUuid)) {
            KNOWN_SERVICE_UUIDS.add(knownUuid);
        }
    }

    public List<UUID> getServiceUuids() {
        return serviceUuids;
    }

    /**
     * Replaces the queue built during parsing, which changes what hasReadCharacteristics reports.
     */
    public void setReadQueue(Queue<BluetoothGattCharacteristic> readQueue) {
        this.readQueue = readQueue;
    }

    public void setMainServiceUuid(UUID mainServiceUuid) {
        this.mainServiceUuid = mainServiceUuid;
    }

    public Queue<BluetoothGattCharacteristic> getNotifyQueue() {
        return notifyQueue;
    }

    public Queue<BluetoothGattCharacteristic> getIndicateQueue() {
        return indicateQueue;
    }

    public Queue<BluetoothGattCharacteristic> getReadQueue() {
        return readQueue;
    }

    public boolean isDiscovered() {
        return discovered;
    }

    /**
     * 是否包含要监听的特征
     */
    public boolean hasNotifyCharacteristics() {
        // False both before parsing and when discovery failed, because the queue is then null.
        return notifyQueue != null && notifyQueue.size() != 0;
    }

    /**
     * 是否包含读特征
     */
    public boolean hasReadCharacteristics() {
        return readQueue != null && readQueue.size() != 0;
    }

    public String getAddress() {
        return address;
    }

    /**
     * 所有被接受服务的特征
     */
    public Queue<BluetoothGattCharacteristic> getCharacteristics() {
        return allCharacteristics;
    }

    /**
     * UUIDs of the characteristics that can notify or indicate.
     */
    public List<UUID> getNotifyCharacteristics() {
        // Notify UUIDs come first, then indicate UUIDs that are not already present. A
        // characteristic that supports both appears once.
        List<UUID> uuids = new ArrayList<>();
        if (notifyQueue != null) {
            for (BluetoothGattCharacteristic characteristic : notifyQueue) {
                uuids.add(characteristic.getUuid());
            }
        }
        if (indicateQueue != null) {
            for (BluetoothGattCharacteristic characteristic : indicateQueue) {
                if (!uuids.contains(characteristic.getUuid())) {
                    uuids.add(characteristic.getUuid());
                }
            }
        }
        return uuids;
    }

    public UUID getMainServiceUuid() {
        return mainServiceUuid;
    }

    @Override
    public String toString() {
        // Reports a service count of 0 when discovery never filled the list.
        return "BGattService [" + "isDiscoveredSucceed=" + discovered + ", mainService=" + mainServiceUuid + ",serviceCount="
                + (serviceUuids == null ? 0 : serviceUuids.size()) + "]";
    }
}
