/*
 * Builds the command that pushes one QR code to the device. The command is a command byte, two
 * fixed bytes, option word 0xC002, a slot index, the name with a one-byte length, and the value
 * with a two-byte length. A null or empty value yields null, and the name defaults to the empty
 * string.
 */
package com.calrovia.plugin.ble.data.tracker.msg;

import com.calrovia.plugin.ble.data.BaseDeviceFilterInfo;
import com.calrovia.plugin.ble.utils.ByteUtils2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class QrcodeSetting extends BaseDeviceFilterInfo {
    private int index;
    private String name = "";
    private String value;

    @Override
    public byte[] getBytes() {
        if (value == null || value.length() == 0) {
            return null;
        }

        byte[] posByte = ByteUtils2.stringToBytes(name);

        byte[] valByte = ByteUtils2.stringToBytes(value);

        int count = 0;
        if (posByte != null) {
            count += posByte.length;
        }

        if (valByte != null) {
            count += valByte.length;
        }
        // The 20 spare bytes cover the 9 fixed bytes written. The final copy trims the result to 9
        // plus the two encoded lengths.
        count += 20;

        ByteBuffer bb = ByteBuffer.allocate(count).order(ByteOrder.BIG_ENDIAN);

        bb.put((byte) getCommandId());
        bb.put((byte) 0x01);
        bb.put((byte) 0x01);

        bb.putShort((short) (0b1100000000000000 | ATMsgOptions.PushQrCode.getCode()));

        // Only the low 8 bits of index are sent.
        bb.put((byte) index);

        bb.put((byte) posByte.length);
        bb.put(posByte);

        // 数据长度占两个字节
        bb.putShort((short) valByte.length);

        // Because its length takes two bytes, the value can describe up to 65535 bytes, while the
        // name is limited to 255.
        bb.put(valByte);

        return Arrays.copyOf(bb.array(), bb.position());
    }

    @Override
    public int getCommandId() {
        return cmd = 0x90;
    }

    @Override
    public String decodeContent() {
        // %02d prints 2 as "02" ahead of the inherited protocol text.
        int subId = 0x0002;
        String protocol = super.decodeContent();
        return String.format("%02d-%s", subId, protocol);
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "ATQrcodeSetting{" +
                ", index=" + index +
                ", name='" + name + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
