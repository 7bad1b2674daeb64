package com.calrovia.plugin.ble.device.proto.A5.parser;

import com.calrovia.plugin.ble.device.ancs.DataPacket;
import com.calrovia.plugin.ble.device.proto.DataPackage;
import com.calrovia.plugin.ble.device.proto.PacketCallback;
import com.calrovia.plugin.ble.utils.ByteUtils2;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * A5 帧编解码: builds the frames the app writes and joins the device's notifications back into
 * whole frames.
 * <p>
 * Frame: 0xA5, version, sequence, tag length, body length (2 bytes big-endian), event id (2 bytes),
 * device tag (tag length bytes), data (command byte first), checksum (xor of every byte between the
 * start byte and the checksum).
 */
public class PacketEncoder {
    public static final int FRAME_START = 0xA5;
    public static final String PROTOCOL_VERSION = "01";
    /**
     * 登录命令字: the device's first frame after notifications are on.
     */
    public static final int CMD_LOGIN = 0x01;
    private static final int HEADER_SIZE = 6;

    private final String address;
    private final PacketCallback callback;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private int sequence;

    public PacketEncoder(String address, PacketCallback callback) {
        this.address = address;
        this.callback = callback;
    }

    /**
     * 命令字 from two hex digits; 0xff when the text is no command.
     */
    public static int parseCommand(String command) {
        if (command == null || command.length() == 0 || command.length() > 2) {
            return 0xff;
        }
        try {
            return Integer.parseInt(command, 16);
        } catch (NumberFormatException e) {
            return 0xff;
        }
    }

    /**
     * A frame of the app's own (next sequence) for an event id such as "8000" and the device tag
     * (hex, may be null or empty).
     */
    public byte[] buildPacket(String eventId, byte[] data, String deviceTag) {
        sequence = (sequence + 1) & 0xFF;
        return encodeFrame(PROTOCOL_VERSION, sequence, eventId, deviceTag, data);
    }

    /**
     * A reply frame that echoes the version and sequence of the device's frame.
     */
    public byte[] encodePacket(String protocolVersion, byte[] content, int packetSequence) {
        return encodeFrame(protocolVersion == null ? PROTOCOL_VERSION : protocolVersion, packetSequence, "0000", null, content);
    }

    private static byte[] encodeFrame(String version, int seq, String eventId, String deviceTag, byte[] data) {
        byte[] tag = deviceTag == null || deviceTag.isEmpty() ? new byte[0] : ByteUtils2.hexToBytes(deviceTag);
        byte[] event = ByteUtils2.hexToBytes(eventId == null || eventId.length() != 4 ? "0000" : eventId);
        byte[] content = data == null ? new byte[0] : data;
        int bodyLength = event.length + tag.length + content.length;
        byte[] frame = new byte[HEADER_SIZE + bodyLength + 1];
        frame[0] = (byte) FRAME_START;
        frame[1] = (byte) parseCommand(version);
        frame[2] = (byte) seq;
        frame[3] = (byte) tag.length;
        frame[4] = (byte) (bodyLength >> 8);
        frame[5] = (byte) bodyLength;
        System.arraycopy(event, 0, frame, HEADER_SIZE, event.length);
        System.arraycopy(tag, 0, frame, HEADER_SIZE + event.length, tag.length);
        System.arraycopy(content, 0, frame, HEADER_SIZE + event.length + tag.length, content.length);
        frame[frame.length - 1] = (byte) checksum(frame, 1, frame.length - 1);
        return frame;
    }

    private static int checksum(byte[] bytes, int from, int to) {
        int crc = 0;
        for (int i = from; i < to; i++) {
            crc ^= bytes[i] & 0xFF;
        }
        return crc;
    }

    /**
     * 接收分包: pieces are kept until a whole frame stands; the frame goes to the callback (login
     * frames to onLoginPacket). A piece that starts no frame while nothing is pending is reported
     * as untreated. deviceTag names the expected tag; null takes the tag the frame carries.
     */
    public synchronized void parseData(UUID characteristic, byte[] value, String deviceTag) {
        if (value == null || value.length == 0) {
            return;
        }
        if (pending.size() == 0 && (value[0] & 0xFF) != FRAME_START) {
            if (callback != null) {
                DataPackage piece = new DataPackage(null, 0, null, deviceTag, value, 0, 0);
                callback.onUntreatedPackets(address, Collections.singletonList(piece));
            }
            return;
        }
        pending.write(value, 0, value.length);
        byte[] bytes = pending.toByteArray();
        if (bytes.length < HEADER_SIZE) {
            return;
        }
        int bodyLength = ((bytes[4] & 0xFF) << 8) | (bytes[5] & 0xFF);
        int frameLength = HEADER_SIZE + bodyLength + 1;
        if (bytes.length < frameLength) {
            return;
        }
        pending.reset();
        int tagLength = bytes[3] & 0xFF;
        String version = String.format("%02X", bytes[1] & 0xFF);
        int seq = bytes[2] & 0xFF;
        String eventId = String.format("%02X%02X", bytes[HEADER_SIZE] & 0xFF, bytes[HEADER_SIZE + 1] & 0xFF);
        byte[] tag = new byte[Math.max(0, Math.min(tagLength, bodyLength - 2))];
        System.arraycopy(bytes, HEADER_SIZE + 2, tag, 0, tag.length);
        byte[] data = new byte[bodyLength - 2 - tag.length];
        System.arraycopy(bytes, HEADER_SIZE + 2 + tag.length, data, 0, data.length);
        DataPackage pack = new DataPackage(version, seq, eventId, ByteUtils2.toHexString(tag), data,
                bytes[frameLength - 1] & 0xFF, checksum(bytes, 1, frameLength - 1));
        if (callback != null) {
            if (data.length > 0 && (data[0] & 0xFF) == CMD_LOGIN) {
                callback.onLoginPacket(address, pack);
            } else {
                callback.onPacketReceived(address, pack);
            }
        }
        if (bytes.length > frameLength) {
            parseData(characteristic, Arrays.copyOfRange(bytes, frameLength, bytes.length), deviceTag);
        }
    }

    /**
     * 来电信息: the caller's name (UTF-8) as ANCS pieces of at most 20 bytes; null without a name.
     */
    public static List<byte[]> encodeCallInfo(String content) {
        if (content == null) {
            return null;
        }
        byte[] text = content.getBytes(StandardCharsets.UTF_8);
        DataPacket packet = new DataPacket(text);
        List<byte[]> pieces = packet.splitPayload(20);
        return pieces == null ? new ArrayList<byte[]>() : pieces;
    }
}
