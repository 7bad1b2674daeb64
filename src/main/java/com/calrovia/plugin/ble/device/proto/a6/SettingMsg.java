/*
 * Pushes a setting to the device and reads its reply. encode writes the pushed setting's command
 * code and data into one ScalePacket frame. decode reads which command is being answered, plus a
 * state byte.
 */
package com.calrovia.plugin.ble.device.proto.a6;

import com.calrovia.plugin.ble.data.scale.LSScaleCmd;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class SettingMsg extends ScaleMsg {

    private LSScaleCmd pushCmd;
    private byte[] pushData;

    private int state;

    public SettingMsg(byte[] bytes){
        super(bytes);
    }

    /**
     * cmd stays at 0 here, because encode takes the command code from pushCmd instead.
     */
    public SettingMsg(LSScaleCmd pushCmd,byte[] pushData) {
        super(null);
        this.pushCmd = pushCmd;
        this.pushData = pushData;
    }

    @Override
    public void decode(byte[] bytes) {
        // Decoding needs 2 bytes for the answered command and 1 for state. Shorter content leaves
        // pushCmd null and state 0.
        if (bytes == null || bytes.length < 3) {
            return;
        }
        // 结果消息
        ByteBuffer byteBuffer = ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN);
        // This local shadows the inherited cmd. The inherited field keeps the response command,
        // while this value names the setting being acknowledged.
        int cmd = toUnsignedShort( byteBuffer.getShort() );
        pushCmd = LSScaleCmd.fromCode(cmd);
        state = toUnsignedByte(byteBuffer.get());
    }

    public LSScaleCmd getPushCmd() {
        return pushCmd;
    }

    public int getState() {
        return state;
    }

    /**
     * Returns null when pushData is null or empty or when pushCmd is null. Content is the two-byte
     * code of pushCmd followed by pushData, and pushData over 16 bytes exceeds the 18-byte limit
     * of ScalePacket.encode.
     */
    public byte[] encode(){
        if (pushData == null || pushData.length <= 0) {
            return null;
        }
        if (pushCmd == null) {
            return null;
        }
        ByteBuffer byteBuffer = ByteBuffer.allocate(20 + pushData.length
        ).order(ByteOrder.BIG_ENDIAN);
        //指令
        byteBuffer.putShort((short) pushCmd.getCode());

        //推送内容
        byteBuffer.put(pushData);

        byte[] content = Arrays.copyOf(byteBuffer.array(),byteBuffer.position());
        ScalePacket packet = new ScalePacket(false);
        packet.setContent(content);
        packet.setFrameCount(1);
        return packet.encode();
    }

    @Override
    public String toString() {
        return "A6SettingMsg{" +
                "pushCmd=" + pushCmd +
                ", pushData=" + Arrays.toString(pushData) +
                ", state=" + state +
                '}';
    }
}
