package com.calrovia.plugin.ble.utils;

import android.bluetooth.BluetoothGattCharacteristic;

import com.calrovia.plugin.ble.data.LSProtocolType;
import com.calrovia.plugin.ble.device.proto.ProtocolManager;

import java.util.Collections;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;
import java.util.UUID;

/**
 * 地址、UUID 与消息标识的格式化工具
 */
public class AddressUtils {

    /**
     * Upper-case MAC with colons, e.g. "a1b2c3d4e5f6" gives "A1:B2:C3:D4:E5:F6"; other input
     * is returned upper-cased as it is.
     */
    public static String formatMacAddress(String mac) {
        if (mac == null) {
            return null;
        }
        String value = mac.trim().toUpperCase(Locale.ENGLISH);
        if (value.length() == 12 && value.indexOf(':') < 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 12; i += 2) {
                if (i > 0) {
                    sb.append(':');
                }
                sb.append(value, i, i + 2);
            }
            return sb.toString();
        }
        return value;
    }

    /**
     * The 16-bit short form of a Bluetooth base UUID ("2A35"), or the full text otherwise.
     */
    public static String toShortUuid(UUID uuid) {
        if (uuid == null) {
            return null;
        }
        String text = uuid.toString().toUpperCase(Locale.ENGLISH);
        if (text.startsWith("0000") && text.endsWith("-0000-1000-8000-00805F9B34FB")) {
            return text.substring(4, 8);
        }
        return text;
    }

    /**
     * The characteristics whose service belongs to the given protocol, in their order.
     */
    public static Queue<BluetoothGattCharacteristic> getCharacteristicQueue(Queue<BluetoothGattCharacteristic> characteristics, LSProtocolType protocolType) {
        Queue<BluetoothGattCharacteristic> queue = new LinkedList<>();
        if (characteristics == null) {
            return queue;
        }
        for (BluetoothGattCharacteristic characteristic : characteristics) {
            UUID service = characteristic.getService() == null ? null : characteristic.getService().getUuid();
            if (service != null && ProtocolManager.getInstance().getProtocolType(Collections.singletonList(service)) == protocolType) {
                queue.add(characteristic);
            }
        }
        return queue;
    }

    /**
     * Short UUIDs of the characteristics, comma separated.
     */
    public static String formatQueue(Queue<?> characteristics) {
        StringBuilder sb = new StringBuilder();
        if (characteristics != null) {
            for (Object item : characteristics) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(item instanceof BluetoothGattCharacteristic ? toShortUuid(((BluetoothGattCharacteristic) item).getUuid()) : String.valueOf(item));
            }
        }
        return sb.toString();
    }

    public static String formatUuid(UUID uuid) {
        return toShortUuid(uuid);
    }

    public static String toUuidString(UUID uuid) {
        return toShortUuid(uuid);
    }

    /**
     * Setting content is shown with the command code in front, e.g. "0x1A:content".
     */
    public static String formatContent(int cmd, String content) {
        return String.format(Locale.ENGLISH, "0x%X:%s", cmd, content);
    }

    /**
     * Key that pairs a written message with its response: the command and the device address.
     */
    public static String buildMsgKey(int cmd, String macAddress) {
        return cmd + "_" + (macAddress == null ? "" : macAddress.replace(":", ""));
    }

    /**
     * The phone's current UTC offset in quarter hours as one signed byte, e.g. UTC+9 gives 0x24.
     */
    public static byte[] getTimeZoneOffset() {
        int offsetMillis = java.util.TimeZone.getDefault().getOffset(System.currentTimeMillis());
        return new byte[]{(byte) (offsetMillis / (15 * 60 * 1000))};
    }
}
