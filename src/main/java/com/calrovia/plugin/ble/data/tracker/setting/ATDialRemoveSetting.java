/*
 * Encodes a request that names a dial by slot index and id string: a command byte, an index byte,
 * an id length byte, the id bytes, then a closing 0xFF byte.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.BaseDeviceFilterInfo;
import com.calrovia.plugin.ble.utils.ByteUtils2;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class ATDialRemoveSetting extends BaseDeviceFilterInfo {

    private int index;
    private String id;

    public ATDialRemoveSetting() {
    }

    @Override
    public byte[] getBytes() {
        // Without an id no frame is built, because the index alone is never sent; the index
        // defaults to 0.
        if (id == null) {
            return null;
        }
        byte[] idStringBytes = ByteUtils2.stringToBytes(id);
        try {
            // The buffer holds the id plus 20 spare bytes, but only the id length plus 4 bytes are
            // written. For example, a 6-byte id gives a 10-byte result after trimming to
            // position().
            ByteBuffer buff = ByteBuffer.allocate(idStringBytes.length + 20).order(ByteOrder.BIG_ENDIAN);
            buff.put((byte) getCommandId());
            buff.put((byte)index);
            // The length goes out as a single byte, so an id longer than 255 bytes wraps.
            buff.put((byte)idStringBytes.length);
            buff.put(idStringBytes);
            buff.put((byte)-1);

            return Arrays.copyOf(buff.array(), buff.position());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getCommandId() {
        cmd = 0xF9;
        return cmd;
    }

    public String getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        return "ATDialRemoveSetting{" +
                "index=" + index +
                ", id='" + id + '\'' +
                ", cmd=" + cmd +
                ", deviceModel='" + label + '\'' +
                '}';
    }
}
