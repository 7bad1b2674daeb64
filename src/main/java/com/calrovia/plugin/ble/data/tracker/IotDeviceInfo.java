/*
 * Decodes a list of IoT devices from a big-endian packet: command byte, count byte, then 16-byte
 * device records. Each record holds type, status and level bytes, a 12-byte name turned into a
 * String by ByteUtils2, and one padding byte. The number of records comes from the remaining
 * length, not from the count byte.
 */
package com.calrovia.plugin.ble.data.tracker;

import com.calrovia.plugin.ble.utils.ByteUtils2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class IotDeviceInfo extends DeviceData {

    private int count;

    private List<IotDevice> iotDevices;

    public IotDeviceInfo(byte[] bytes) {
        super(bytes);
    }

    @Override
    public void parse(byte[] bytes) {
        if (bytes == null || bytes.length <= 0) {
            return;
        }
        try {
            ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN);
            cmd = unsignedByte(buffer.get());
            // Stored only for callers through getCount3. The loop below never reads it.
            this.count = unsignedByte(buffer.get());
            iotDevices = new ArrayList<>();
            // The first device is read with no length check, so a packet with no device bytes
            // throws and leaves the list empty. Later records are read while at least 16 bytes
            // remain, measured against the inherited srcData array, not the bytes argument.
            // Example: 2 + 32 bytes gives two devices.
            do {
                int type = unsignedByte(buffer.get());
                int status = unsignedByte(buffer.get());
                int level = unsignedByte(buffer.get());
                // The name field is always exactly 12 bytes on the wire, whatever the string's
                // actual length.
                byte[] nameBytes = new byte[12];
                buffer.get(nameBytes, 0, nameBytes.length);
                String name = ByteUtils2.bytesToString(nameBytes);
                // 跳过名称后的一个字节
                buffer.get();
                IotDevice device = new IotDevice();
                device.setType(type);
                device.setStatus(status);
                device.setLevel(level);
                device.setName(name);
                iotDevices.add(device);
            } while (srcData.length - buffer.position() >= 16);
        } catch (Exception e) {
            // A truncated record is printed and dropped, and earlier devices stay in the list.
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "ATIotDeviceInfo{"
                + "count=" + count
                + ", iotDevices=" + iotDevices
                + '}';
    }

    public int getCount3() {
        return count;
    }

    public List<IotDevice> getIotDevices() {
        return iotDevices;
    }

    public void setCount3(int count) {
        this.count = count;
    }

    public void setIotDevices(List<IotDevice> iotDevices) {
        this.iotDevices = iotDevices;
    }
}
