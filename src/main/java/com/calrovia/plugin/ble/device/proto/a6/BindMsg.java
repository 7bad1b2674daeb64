/*
 * Builds and reads the bind exchange with the scale. The two-argument constructor prepares an
 * outgoing request with command 3, and encode wraps it in a single-frame ScalePacket. The
 * byte-array constructor passes an incoming message to ScaleMsg, which strips the two-byte command
 * and calls decode with the rest.
 */
package com.calrovia.plugin.ble.device.proto.a6;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class BindMsg extends ScaleMsg {

    private int userNumber;
    private int state;

    public BindMsg(byte[] bytes){
        super(bytes);
    }

    public BindMsg(int userNumber, int state) {
        super(null);
        this.userNumber = userNumber;
        this.state = state;
        cmd = 3;

    }

    @Override
    public void decode(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return;
        }
        // Only the first content byte is read, as a bind state from 0 to 255, and any further
        // bytes are ignored.
        state = toUnsignedByte(bytes[0]);
    }

    public int getState() {
        return state;
    }

    /**
     * Content is the command, the user number and the state. For example, userNumber 1 and state 1
     * give 00 03 01 01, and frameNum 0 with frameCount 1 makes the packet 10 04 00 03 01 01.
     */
    public byte[] encode(){
        ByteBuffer byteBuffer = ByteBuffer.allocate(20
        ).order(ByteOrder.BIG_ENDIAN);
        //指令
        byteBuffer.putShort((short) cmd);

        //用户编号
        byteBuffer.put((byte) userNumber);

        //状态
        byteBuffer.put((byte)  state);
        byte[] content = Arrays.copyOf(byteBuffer.array(),byteBuffer.position());
        ScalePacket packet = new ScalePacket(false);
        packet.setContent(content);
        packet.setFrameCount(1);
        return packet.encode();
    }

    @Override
    public String toString() {
        return "A6BindMsg{" +
                "cmd=" + cmd +
                ", userNumber=" + userNumber +
                ", state=" + state +
                '}';
    }
}
