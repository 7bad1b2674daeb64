package com.calrovia.plugin.ble.device.proto;

import java.util.UUID;

/**
 * 服务与特征的 UUID
 */
public class GattUuids {
    /** 通用属性服务 */
    public static final UUID GENERIC_ATTRIBUTE_SERVICE = UUID.fromString("00001801-0000-1000-8000-00805f9b34fb");

    /** 服务变更 */
    public static final UUID SERVICE_CHANGED = UUID.fromString("00002A05-0000-1000-8000-00805f9b34fb");

    /** 设备信息服务 */
    public static final UUID DEVICE_INFO_SERVICE_UUID = UUID.fromString("0000180A-0000-1000-8000-00805f9b34fb");

    /** 电量 */
    public static final UUID BATTERY_CHARACTERISTIC = UUID.fromString("00002A19-0000-1000-8000-00805f9b34fb");

    /** 通知描述符 (CCCD) */
    public static final UUID PROTOCOL_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** 厂商主服务 */
    public static final UUID PRIMARY_SERVICE = UUID.fromString("0000A500-0000-1000-8000-00805f9b34fb");

    /** 主服务数据 */
    public static final UUID PRIMARY_CHARACTERISTIC = UUID.fromString("0000A501-0000-1000-8000-00805f9b34fb");

    /** A5 协议服务 */
    public static final UUID PROTOCOL_SERVICE = UUID.fromString("0000A550-0000-1000-8000-00805f9b34fb");

    /** 新 A5 协议服务 */
    public static final UUID NEW_PROTOCOL_SERVICE = UUID.fromString("0000A560-0000-1000-8000-00805f9b34fb");

    /** 数据服务 */
    public static final UUID DATA_SERVICE = UUID.fromString("0000A600-0000-1000-8000-00805f9b34fb");

    /** 数据特征 (notify) */
    public static final UUID DATA_CHARACTERISTIC = UUID.fromString("0000A621-0000-1000-8000-00805f9b34fb");

    /** 命令特征 (write) */
    public static final UUID COMMAND_CHARACTERISTIC = UUID.fromString("0000A622-0000-1000-8000-00805f9b34fb");

    /** 应答特征 */
    public static final UUID ACK_CHARACTERISTIC = UUID.fromString("0000A623-0000-1000-8000-00805f9b34fb");

    /** 应答特征 (A6) */
    public static final UUID ACK_CHARACTERISTIC_UUID = UUID.fromString("0000A624-0000-1000-8000-00805f9b34fb");

    /** 写特征 (A6) */
    public static final UUID WRITE_CHARACTERISTIC_UUID = UUID.fromString("0000A625-0000-1000-8000-00805f9b34fb");

    /** 设备数值 */
    public static final UUID DEVICE_VALUE_CHARACTERISTIC = UUID.fromString("0000A626-0000-1000-8000-00805f9b34fb");

    /** 设备标识 */
    public static final UUID DEVICE_FLAG_UUID = UUID.fromString("0000A627-0000-1000-8000-00805f9b34fb");

    /** 体重数值 */
    public static final UUID SCALE_VALUE_UUID = UUID.fromString("0000A628-0000-1000-8000-00805f9b34fb");

    /** A6 秤服务 */
    public static final UUID A6_SERVICE_UUID = UUID.fromString("0000A602-0000-1000-8000-00805f9b34fb");

    /** 手环数据服务 */
    public static final UUID SERVICE_DATA = UUID.fromString("0000A700-0000-1000-8000-00805f9b34fb");

    /** 手环服务 */
    public static final UUID SERVICE_TRACKER = UUID.fromString("0000A800-0000-1000-8000-00805f9b34fb");

    /** 手环命令写入 */
    public static final UUID CHAR_COMMAND_WRITE = UUID.fromString("0000A801-0000-1000-8000-00805f9b34fb");

    /** 手环数据写入 */
    public static final UUID CHAR_DATA_WRITE = UUID.fromString("0000A802-0000-1000-8000-00805f9b34fb");

    /** MTU 信息 */
    public static final UUID CHAR_MTU_INFO = UUID.fromString("0000A803-0000-1000-8000-00805f9b34fb");

    /** 图片信息 */
    public static final UUID CHAR_IMAGE_INFO = UUID.fromString("0000A811-0000-1000-8000-00805f9b34fb");

    /** 图片通知 */
    public static final UUID CHAR_IMAGE_NOTIFY = UUID.fromString("0000A812-0000-1000-8000-00805f9b34fb");

    /** 图片写入 */
    public static final UUID CHAR_IMAGE_WRITE = UUID.fromString("0000A813-0000-1000-8000-00805f9b34fb");

    /** 血糖仪服务 */
    public static final UUID BGM_SERVICE = UUID.fromString("0000A900-0000-1000-8000-00805f9b34fb");

    /** 血糖仪写入 */
    public static final UUID BGM_WRITE_CHARACTERISTIC = UUID.fromString("0000A901-0000-1000-8000-00805f9b34fb");

    /** 升级服务 */
    public static final UUID OTA_SERVICE_UUID = UUID.fromString("0000AA00-0000-1000-8000-00805f9b34fb");

    /** 升级服务 (A5) */
    public static final UUID SERVICE_OTA = UUID.fromString("0000AA10-0000-1000-8000-00805f9b34fb");

    /** 升级控制点 (A5): write and notify */
    public static final UUID CHAR_OTA_CONTROL = UUID.fromString("0000AA11-0000-1000-8000-00805f9b34fb");

    /** 升级数据 (A5): write without response */
    public static final UUID CHAR_OTA_DATA = UUID.fromString("0000AA12-0000-1000-8000-00805f9b34fb");

    /** ANCS 服务 (Apple Notification Center Service) */
    public static final UUID SERVICE_ANCS = UUID.fromString("7905f431-b5ce-4e99-a40f-4b1e122d00d0");

    /** ANCS notification source */
    public static final UUID CHAR_ANCS_NOTIFY = UUID.fromString("9fbf120d-6301-42d9-8c58-25e699a21dbd");

    /** ANCS control point */
    public static final UUID CHAR_ANCS_WRITE = UUID.fromString("69d1d8f3-45e1-49a8-9821-9bbdfdaad9d9");
}
