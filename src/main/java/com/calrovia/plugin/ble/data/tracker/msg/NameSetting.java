/*
 * Builds the command that changes the device's Bluetooth name. The command is a command byte, two
 * fixed bytes, the option word, then a one-byte length and the encoded name. A null or empty name
 * yields null.
 */
package com.calrovia.plugin.ble.data.tracker.msg;

import android.text.TextUtils;

import com.calrovia.plugin.ble.data.BaseDeviceFilterInfo;
import com.calrovia.plugin.ble.utils.ByteUtils2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class NameSetting extends BaseDeviceFilterInfo {

    private String name;

    public NameSetting(String name) {
        this.name = name;
    }

    @Override
    public byte[] getBytes() {
        if (TextUtils.isEmpty(this.name)) {
            return null;
        }
        byte[] nameBuff = ByteUtils2.stringToBytes(this.name);
        // The allocation has spare room; the final copy trims it to the 6 + name-length bytes
        // actually written.
        int count = 5 + 3 + nameBuff.length + 12;
        ByteBuffer bb = ByteBuffer.allocate(count).order(ByteOrder.BIG_ENDIAN);
        bb.put((byte) getCommandId());
        bb.put((byte) 0x01);
        bb.put((byte) 0x01);

        // 0xC000 | 0x0006 gives the option word 0xC006, written big-endian.
        bb.putShort((short) (0b1100000000000000 | ATMsgOptions.BluetoothName.getCode()));
        bb.put((byte) nameBuff.length);
        bb.put(nameBuff);
        return Arrays.copyOf(bb.array(), bb.position());
    }

    @Override
    public int getCommandId() {
        // Also stores 0x90 into the inherited cmd field each time it is called.
        return cmd = 0x90;
    }

    @Override
    public String decodeContent() {
        // The %02d format prints this in decimal, so the prefix is "262-".
        int subId = 0x0106;
        String protocol = super.decodeContent();
        return String.format("%02d-%s", subId, protocol);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "ATMsgNameSetting{" +
                "name='" + name + '\'' +
                '}';
    }
}
