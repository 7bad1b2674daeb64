/*
 * Serves as the base of every message type. The byte-array constructor splits the raw bytes into a
 * big-endian command and the remaining content, then calls the subclass decode on that content.
 * Outgoing subclasses pass null, which skips parsing and leaves cmd for them to set.
 */
package com.calrovia.plugin.ble.device.proto.a6;

import com.calrovia.plugin.ble.utils.ByteUtils2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public abstract class ScaleMsg implements Decodable{

    protected byte[] raw; //原始数据

    protected int cmd; //指令
    protected byte[] content;

    /**
     * Widens a byte without its sign, so (byte) 0xF0 gives 240 rather than -16.
     */
    public static int toUnsignedByte(byte signed ){
        return signed & 0xff;
    }
    public static int toUnsignedShort(short signed ){
        return signed & 0xffff;
    }

    /**
     * decode runs here, before subclass constructor bodies and field initializers. As a result,
     * cmd is already set when decode branches on it, and a subclass field with an initializer
     * would overwrite the value decode stored. For example, bytes 00 03 01 give cmd 3 and content
     * 01, while fewer than 2 bytes leave cmd at 0 and content null.
     */
    public ScaleMsg(byte[] bytes){
        this.raw = bytes;
        if (bytes != null && bytes.length >= 2){
            ByteBuffer byteBuffer = ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN);
            cmd = toUnsignedShort( byteBuffer.getShort() );
            content = new byte[bytes.length - 2];
            byteBuffer.get(content,0, content.length);
            System.out.println("decode byte:" + ByteUtils2.bytesToString(content));
            decode(content);
        }
    }

    public int getCmd() {
        return cmd;
    }

    @Override
    public String toString() {
        return "A6ScaleMsg{" +
                "cmd=" + cmd +
                ", content=" + Arrays.toString(content) +
                '}';
    }
}
