/*
 * Builds byte frames for one command packet and cuts a payload into MTU-sized sub-packets. encode
 * frames only the sequence, command and response flag, while toBytes frames those plus the
 * payload. splitPayload and splitPayloadBuffered cut the raw payload alone into numbered pieces,
 * with one-byte and two-byte length headers respectively. The sequence and command are each
 * written as a single byte, so only their low 8 bits reach the output.
 */
package com.calrovia.plugin.ble.device.ancs;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataPacket extends BasePacket{

    /**
     * Stays 0 until setSequence is called.
     */
    private int sequence;
    private int command;
    private boolean responseRequired;
    /**
     * Null when built with the command constructor. In that case both split methods return null
     * and toBytes frames an empty payload.
     */
    private byte[] payload;

    public DataPacket(int command, boolean responseRequired) {
        this.command = command;
        this.responseRequired = responseRequired;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    /**
     * The first sub-packet is [1, length byte, up to mtu - 2 payload bytes]. Each later one is an
     * mtu-long array holding an index byte from 2 upward followed by one piece, zero-padded at the
     * end. For example, with mtu 20 and a 50-byte payload, the first packet carries bytes 0-17 and
     * the remaining 32 bytes go to splitBytes with size 19.
     */
    public List<byte[]> splitPayload(int mtu){

        if(payload == null) return null;
        // Any mtu of 20 or below, including zero or negative, becomes 20.
        if(mtu <= 20) mtu = 20;
        List<byte[]> subPackets = new ArrayList<>();
        int subPktMaxLen = mtu - 2;
        if(payload.length > subPktMaxLen){
            byte[] subPkt = new byte[mtu];
            subPkt[0] = (byte)1;
            subPkt[1] = (byte) payload.length;
            System.arraycopy(payload, 0, subPkt, 2, subPktMaxLen);
            subPackets.add(subPkt);
            byte[] buff = new byte[payload.length - subPktMaxLen];
            System.arraycopy(payload, subPktMaxLen, buff, 0, buff.length);
            List<byte[]> splits = splitBytes(buff, mtu - 1);
            int pktNum = 2;
            for(byte[] split : splits){
                subPkt = new byte[mtu];
                subPkt[0] = (byte) pktNum;
                System.arraycopy(split, 0, subPkt, 1, split.length);
                pktNum += 1;
                subPackets.add(subPkt);
            }
        }else{
            // A payload that fits gives one packet trimmed to its length plus 2; for example, 10
            // bytes give 12.
            byte[] subPkt = new byte[payload.length + 2];
            subPkt[0] = (byte)1;
            subPkt[1] = (byte) payload.length;
            System.arraycopy(payload, 0, subPkt, 2, payload.length);
            subPackets.add(subPkt);
        }
        return subPackets;
    }

    /**
     * Uses the same scheme, but the first header is three bytes: index 1, then the length as a
     * big-endian short, which leaves mtu - 3 payload bytes. For example, with mtu 20, 10 bytes
     * give one 13-byte packet [1, 0, 10, ...]. A 40-byte payload gives [1, 0, 40, bytes 0-16] and
     * passes 23 bytes to splitBytes.
     */
    public List<byte[]> splitPayloadBuffered(int mtu) {
        if(payload == null) return null;
        if(mtu <= 20) mtu = 20;
        List<byte[]> subPackets = new ArrayList<byte[]>();
        int subPktMaxLen = mtu - 3;
        if(payload.length > subPktMaxLen){
            ByteBuffer firstBuffer = ByteBuffer.allocate(mtu).order(ByteOrder.BIG_ENDIAN);
            firstBuffer.put((byte)1);
            firstBuffer.putShort((short) payload.length);
            byte[] buff = new byte[subPktMaxLen];
            System.arraycopy(payload, 0, buff, 0, subPktMaxLen);
            firstBuffer.put(buff);
            byte[] array = firstBuffer.array();
            // The buffer is filled to capacity here, so the copy keeps the full mtu length.
            int endPosition = firstBuffer.position();
            subPackets.add(Arrays.copyOf(array, endPosition));


            byte[] buff2 = new byte[payload.length - subPktMaxLen];
            System.arraycopy(payload, subPktMaxLen, buff2, 0, buff2.length);
            List<byte[]> splits = splitBytes(buff2, mtu - 1);
            int pktNum = 2;
            for(byte[] split : splits){
                byte[] subPkt = new byte[mtu];
                subPkt[0] = (byte) pktNum;
                System.arraycopy(split, 0, subPkt, 1, split.length);
                pktNum += 1;
                subPackets.add(subPkt);
            }
        }else{
            ByteBuffer firstBuffer = ByteBuffer.allocate(payload.length + 3).order(ByteOrder.BIG_ENDIAN);
            firstBuffer.put((byte)1);
            firstBuffer.putShort((short) payload.length);
            firstBuffer.put(payload);


            byte[] array = firstBuffer.array();
            int endPosition = firstBuffer.position();
            subPackets.add(Arrays.copyOf(array, endPosition));
        }
        return subPackets;
    }
    public boolean isResponseRequired() {
        return responseRequired;
    }

    /**
     * Command and sequence stay 0 and the response flag stays false until they are set.
     */
    public DataPacket(byte[] payload) {
        this.payload = payload;
    }

    public DataPacket(byte[] payload, boolean responseRequired) {
        this.payload = payload;
        this.responseRequired = responseRequired;
    }

    /**
     * The encode() frame with the payload after the head, counted in the length and the checksum:
     * [1, 5 + n, sequence, command, flag, payload..., checksum hi, checksum lo].
     */
    public byte[] toBytes() {
        // A null payload is framed as empty, which yields the same 7 bytes that encode produces.
        // For example, a 4-byte payload gives a body of 7, a length byte of 9 and 11 bytes in
        // total.
        byte[] data = payload == null ? new byte[0] : payload;
        ByteBuffer head = ByteBuffer.allocate(3 + data.length).order(ByteOrder.BIG_ENDIAN);
        head.put((byte) this.getSequence());
        head.put((byte) this.getCommand());
        head.put((byte) (this.isResponseRequired() ? 0x01 : 0x00));
        head.put(data);
        byte[] body = head.array();
        ByteBuffer totalBuffer = ByteBuffer.allocate(2 + body.length + 2).order(ByteOrder.BIG_ENDIAN);
        totalBuffer.put((byte) 1);
        totalBuffer.put((byte) (2 + body.length));
        totalBuffer.put(body);
        // The checksum covers only the body, from the sequence through the payload, not the
        // leading 1 or the length byte.
        totalBuffer.putShort((short) calculateChecksum(body));
        return totalBuffer.array();
    }

    /**
     * Builds the header-only 7-byte frame [1, 5, sequence, command, flag, checksum hi, checksum
     * lo]. Any exception is printed and gives null, so callers must check for null.
     */
    public byte[] encode(){
        try {
            ByteBuffer  totalBuffer;
            ByteBuffer headBuffer = ByteBuffer.allocate(3).order(ByteOrder.BIG_ENDIAN);
            headBuffer.put((byte) this.getSequence());
            headBuffer.put((byte) this.getCommand());
            headBuffer.put((byte) (this.isResponseRequired() ? 0x01 : 0x00));
            byte[] head = headBuffer.array();
            head = Arrays.copyOf(head, headBuffer.position());
            int checksum = calculateChecksum(head);
            totalBuffer = ByteBuffer.allocate(1 + 1 + head.length + 2).order(ByteOrder.BIG_ENDIAN);
            totalBuffer.put((byte) 1);
            totalBuffer.put((byte) (2 + head.length));
            totalBuffer.put(head);
            totalBuffer.putShort((short) checksum);
            byte[] bytes = totalBuffer.array();
            bytes = Arrays.copyOf(bytes, totalBuffer.position());
            return bytes;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
