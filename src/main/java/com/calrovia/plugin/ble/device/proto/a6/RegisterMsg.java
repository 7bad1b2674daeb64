/*
 * Covers device registration. The outgoing side sends command 1 with the device ID and a status
 * byte, in one ScalePacket frame. The incoming side reads a single result code from the content.
 */
package com.calrovia.plugin.ble.device.proto.a6;

import com.calrovia.plugin.ble.utils.ByteUtils2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class RegisterMsg extends ScaleMsg {

    private  int results;  //结果码

    private  String deviceId;

    private int status;

    public RegisterMsg(byte[] bytes){
        super(bytes);
    }

    public RegisterMsg(String deviceId, int status) {
        super(null);
        this.deviceId = deviceId;
        this.status = status;
        this.cmd = 1;
    }

    @Override
    public void decode(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return;
        }
        // The result code is the first content byte, read as 0 to 255, and the rest is ignored.
        results = toUnsignedByte(bytes[0]);
    }

    public int getResults() {
        return results;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Content is the two-byte command, the bytes that ByteUtils2.stringToBytes makes from
     * deviceId, and the status byte. Those ID bytes must number at most 15 to fit the 18-byte
     * packet content.
     */
    public byte[] encode(){
        ByteBuffer byteBuffer = ByteBuffer.allocate(20
        ).order(ByteOrder.BIG_ENDIAN);

        //指令
        byteBuffer.putShort((short) cmd);
        //设备编号
        byteBuffer.put(ByteUtils2.stringToBytes(deviceId));
        byteBuffer.put( (byte)  status);
        byte[] content = Arrays.copyOf(byteBuffer.array(),byteBuffer.position());
        ScalePacket packet = new ScalePacket(false);
        packet.setContent(content);
        packet.setFrameCount(1);
        return packet.encode();
    }

    @Override
    public String toString() {
        return "A6RegisterMsg{" +
                "cmd=" + cmd +
                ", results=" + results +
                ", deviceId='" + deviceId + '\'' +
                ", status=" + status +
                '}';
    }
}
