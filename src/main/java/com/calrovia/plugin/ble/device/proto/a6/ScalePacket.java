/*
 * Frames messages for the scale link. Each frame is a control byte, a length byte and that many
 * content bytes. The high nibble of control holds the frame count, the low nibble holds the frame
 * number, and control 0 marks an ack. The byte-array constructor parses one frame and, for a
 * single-frame data packet, turns its content into a ScaleMsg through parseMessage. The caller
 * collects the frames of a longer message and packPackets joins and parses them, while outgoing
 * messages set content and frame count and then call encode.
 */
package com.calrovia.plugin.ble.device.proto.a6;

import com.calrovia.plugin.ble.data.scale.LSScaleCmd;
import com.calrovia.plugin.ble.utils.ByteUtils2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Map;

public class ScalePacket {

    private int control; //帧控制
	private int frameNum; //序号，0-15
	private int frameCount; //帧序列
    /**
     * Holds the length byte as read from a frame; encode writes content.length instead and never
     * reads this field.
     */
    private int len; //长度

    private byte[] content; //内容
    private boolean ackPacket;

    /**
     * Set only for single-frame data packets or by packPackets. It stays null for acks, unknown
     * commands and parts of longer messages.
     */
    private ScaleMsg dataMsg;//内容消息

    public static int toUnsignedByte(byte signed ){
        return signed & 0xff;
    }

    public ScalePacket(boolean ackPacket){
        this.ackPacket = ackPacket;
    }
    /**
     * Input shorter than 2 bytes, or a length byte larger than the bytes that follow, leaves every
     * field at its default, with content null. For example, control 0x21 gives frameCount 2 and
     * frameNum 1, so the content is kept but not parsed.
     */
    public ScalePacket(byte[] bytes){
        if (bytes != null && bytes.length >= 2){
            ByteBuffer byteBuffer = ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN);
            control = toUnsignedByte(byteBuffer.get());
            len = toUnsignedByte(byteBuffer.get());
            if (len > byteBuffer.remaining()) {
                return;
            }
            content = new byte[len];
            byteBuffer.get(content,0, content.length);
            frameNum =  control & 0x0f;
            // For example, control 0x10 gives frameCount 1 and frameNum 0.
            frameCount = ( control & 0xf0) >> 4;
            // 判断ack 包
            if (control == 0){
                ackPacket = true;
                dataMsg = null;
            }else {
                // A part of a longer message is not parsed on its own; dataMsg stays null until
                // packPackets joins the parts.
                if (frameCount != 1) {
                    return;
                }
                dataMsg = parseMessage(content);
            }
        }

    }


    /**
     * Reads the big-endian command from the first two bytes and passes the whole array, command
     * included, to the matching constructor, which reads the command again. Returns null for fewer
     * than 2 bytes or for a command with no branch here.
     */
    public static ScaleMsg parseMessage(byte[] bytes){
        if (bytes != null && bytes.length >= 2){
            ByteBuffer byteBuffer = ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN);
            int cmd = toUnsignedShort( byteBuffer.getShort() );
            if ( LSScaleCmd.RequestInit.getCode() == cmd){
                return new InitMsg(bytes);
            }else if ( LSScaleCmd.RequestAuth.getCode() == cmd){
                return new LoginMsg(bytes);
            }else if ( LSScaleCmd.ResponseBind.getCode() == cmd){
                return new BindMsg(bytes);
            }else if ( LSScaleCmd.ResponseDeviceID.getCode() == cmd){
                return new RegisterMsg(bytes);
            }else if (   LSScaleCmd.MeasureData.getCode() == cmd
                        || LSScaleCmd.MeasureDataBpm.getCode() == cmd){
                return new SyncMsg(bytes);
            }else if (   LSScaleCmd.ResponseSetting.getCode() == cmd
                        || LSScaleCmd.ResponseSettingBpm.getCode() == cmd){
                return new SettingMsg(bytes);
            }else if (LSScaleCmd.MeasurementStatus.getCode() == cmd ||
                        LSScaleCmd.ErrorStatus.getCode() == cmd){
                return new StatusMsg(bytes);
            }else {
                return null;
            }
        }
        return null;
    }

    public ScaleMsg getDataMsg() {
        return dataMsg;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public static int toUnsignedShort(short signed ){
        return signed & 0xffff;
    }

    public void setDataMsg(ScaleMsg dataMsg) {
        this.dataMsg = dataMsg;
    }

    public int getFrameNum() {
        return frameNum;
    }

    public void setControl(int control) {
        this.control = control;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public boolean isAckPacket() {
        return ackPacket;
    }

    public void setAckPacket(boolean ackPacket) {
        this.ackPacket = ackPacket;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public byte[] getContent() {
        return content;
    }



    /**
     * Strips colons from key, parses both strings as hex longs and XORs them. For example, mac
     * 000000000001 and key 00:00:00:00:00:03 give hex "2", which ByteUtils2.padToLength then pads
     * to 12. Non-hex input throws NumberFormatException, and a null argument returns null.
     */
    public static String xorHexStrings(String mac, String key) {
        if (mac != null && key != null){
            long keyValue = Long.parseLong(key.replace(":",""), 16);
            long xored = Long.parseLong(mac, 16) ^ keyValue;
            return ByteUtils2.padToLength(Long.toHexString(xored), 12);
        }
        return null;
    }

    /**
     * Returns three bytes: 00, 01, then 1 for a true status or 2 for false.
     */
    public static byte[] buildAckHeader(boolean ackStatus){
        return new byte[]{0x00, 0x01, (byte) (ackStatus ? 1:2)};
    }

	/**
	 * Returns null for null or empty content. Content must fit the 20-byte buffer after the two
	 * header bytes, so at most 18 bytes. A data packet with frameCount 1 and frameNum 0 gets
	 * control 0x10, and an ack gets control 0.
	 */
	public byte[] encode(){
        if (content == null || content.length <= 0) {
            return null;
        }
        if (isAckPacket()){
            ByteBuffer byteBuffer = ByteBuffer.allocate(20
            ).order(ByteOrder.BIG_ENDIAN);
            byteBuffer.put((byte) 0 );
            byteBuffer.put((byte) content.length);
            byteBuffer.put(content);
            return Arrays.copyOf(byteBuffer.array(),byteBuffer.position());
        }else{
            // Recomputes control from the current frameCount and frameNum, which replaces any
            // value set through setControl.
            control = ((frameCount << 4) & 0xf0) | (frameNum & 0x0f);
            ByteBuffer byteBuffer = ByteBuffer.allocate(20
            ).order(ByteOrder.BIG_ENDIAN);
            byteBuffer.put((byte) control );
            byteBuffer.put((byte) content.length);
            byteBuffer.put(content);
            return Arrays.copyOf(byteBuffer.array(),byteBuffer.position());
        }
	}

    @Override
    public String toString() {
        return "A6ScalePacket{" +
                "control=" + control +
                ", frameNum=" + frameNum +
                ", frameCount=" + frameCount +
                ", len=" + len +
                ", content=" + Arrays.toString(content) +
                ", ackPacket=" + ackPacket +
                ", dataMsg=" + dataMsg +
                '}';
    }

    public static ScalePacket packPackets(Map<Integer, ScalePacket> packets){
        // null selects the byte-array constructor, which does nothing for null and so yields an
        // empty packet to fill.
        ScalePacket packet = new ScalePacket(null);
        // The capacity assumes each part's content is at most 20 bytes. Byte order has no effect
        // on the array puts below.
        ByteBuffer byteBuffer = ByteBuffer.allocate(packets.size() * 20).order(ByteOrder.LITTLE_ENDIAN);
        // Parts are appended in the order values() yields them, so the map must iterate in frame
        // order. The part with frameNum 0 supplies frameCount and control.
        for ( ScalePacket p : packets.values() ){
            if (p.getFrameNum() == 0 ){
                packet.setFrameCount(p.getFrameCount());
                packet.setControl(p.control);
            }
            byte[] content = p.getContent();
            if (content != null && content.length > 0) {
                byteBuffer.put(content);
            }
        }

        byte[] content = Arrays.copyOf(byteBuffer.array(), byteBuffer.position());
        packet.setContent(content);
        // The joined content is parsed as one message, and an unknown command leaves dataMsg null.
        packet.setDataMsg(ScalePacket.parseMessage(content));
        packet.setAckPacket(false);
        return packet;
    }
}
