/*
 * Handles the init step in both directions. Incoming content is a feature bitmask whose low six
 * bits decode into support flags for MTU, slave latency, supervisory timeout, UTC, time zone and
 * timestamp. The no-argument constructor fixes command 10 and the current UTC seconds. Its encode
 * writes a fixed feature byte, that timestamp and a trailing byte into one ScalePacket frame.
 */
package com.calrovia.plugin.ble.device.proto.a6;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class InitMsg extends ScaleMsg {

    private byte[] feature;
    private int mtu;
    private  int slaveLatency;
    private int supervisoryTimeout;
    private int timeZone;
    private int timeStamp;

    private long utc;

    private boolean supportMtu;
    private boolean supportSlaveLatency;
    private boolean supportSupervisoryTimeout;
    private boolean supportUtc;
    private boolean supportTimeZone;
    private boolean supportTimeStamp;

    public InitMsg(byte[] bytes){
        super(bytes);
    }

    public InitMsg(){
        super( null);
        // Seconds since the epoch, cast to int so the value matches the four bytes that encode
        // writes.
        this.utc = (int) (System.currentTimeMillis() / 1000);
        cmd = 10;
    }

    /**
     * Reads one bit of the value. For example, testBit(0x18, 3) and testBit(0x18, 4) are true,
     * while testBit(0x18, 0) is false.
     */
    private boolean testBit(int signed, int bit){
        return ((signed >> bit) & 0x1) == 1;
    }

    @Override
    public int getCmd() {
        return cmd;
    }

    public byte[] encode(){
        ByteBuffer byteBuffer = ByteBuffer.allocate(20
        ).order(ByteOrder.BIG_ENDIAN);
        //指令
        byteBuffer.putShort((short) cmd);

        // Sets bits 3 and 4, giving 0x18, which are the same positions decode reads as UTC and
        // time zone support.
        int feature = 1 << 3 | 1 << 4;

        //特征
        byteBuffer.put((byte) feature);

        //utc
        long utc = this.utc > 0 ? this.utc : System.currentTimeMillis() / 1000;
        // The value goes out as four big-endian bytes. A message built from bytes leaves utc at 0,
        // so the line above substitutes the current time in seconds.
        byteBuffer.putInt((int)  utc);

        byteBuffer.put((byte) 0x50 );

        // Content is 8 bytes: two command bytes, the feature byte, four UTC bytes and the trailing
        // byte.
        byte[] content = Arrays.copyOf(byteBuffer.array(),byteBuffer.position());
        ScalePacket packet = new ScalePacket(false);
        packet.setContent(content);
        packet.setFrameCount(1);
        return packet.encode();
    }

    @Override
    public String toString() {
        return "A6InitMsg{" +
                "feature=" + Arrays.toString(feature) +
                ", cmd=" + cmd +
                ", mtu=" + mtu +
                ", slavelatency=" + slaveLatency +
                ", supervisoryTimeout=" + supervisoryTimeout +
                ", timeZone=" + timeZone +
                ", timeStamp=" + timeStamp +
                ", utc=" + utc +
                ", isSupportMtu=" + supportMtu +
                ", isSuppotrtSlavelatency=" + supportSlaveLatency +
                ", isSupportSupervisoryTimeout=" + supportSupervisoryTimeout +
                ", isSupportUtc=" + supportUtc +
                ", isSupportTimeZone=" + supportTimeZone +
                ", isSupportTimeStamp=" + supportTimeStamp +
                '}';
    }

    @Override
    public void decode(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return;
        }
        // Only the first content byte is read, and its bits 6 and 7 are not used.
        int feature = toUnsignedByte(bytes[0]);
        this.supportMtu = testBit(feature, 0);
        this.supportSlaveLatency = testBit(feature, 1);
        this.supportSupervisoryTimeout = testBit(feature, 2);
        this.supportUtc = testBit(feature, 3);
        this.supportTimeZone = testBit(feature, 4);
        this.supportTimeStamp = testBit(feature, 5);
    }
}
