package bgmdata;

import java.io.ByteArrayOutputStream;

/**
 * Builds a glucose meter command frame: 0x7B, address 01 10 01 20, protocol code, extension code,
 * 2-byte big-endian content length, content, CRC-16/MODBUS of everything after the header written
 * low byte first with each byte split into two nibbles, then 0x7D.
 */
final class BgmFrame {
    private static final byte[] ADDRESS = {0x01, 0x10, 0x01, 0x20};

    private BgmFrame() {
    }

    static byte[] build(int protocolCode, int extensionCode, byte[] content) {
        byte[] body = content == null ? new byte[0] : content;
        ByteArrayOutputStream crcPart = new ByteArrayOutputStream();
        crcPart.write(ADDRESS, 0, ADDRESS.length);
        crcPart.write(protocolCode & 0xFF);
        crcPart.write(extensionCode & 0xFF);
        crcPart.write((body.length >> 8) & 0xFF);
        crcPart.write(body.length & 0xFF);
        crcPart.write(body, 0, body.length);
        byte[] covered = crcPart.toByteArray();
        int crc = crc16(covered);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x7B);
        out.write(covered, 0, covered.length);
        int low = crc & 0xFF;
        int high = (crc >> 8) & 0xFF;
        out.write(low >> 4);
        out.write(low & 0x0F);
        out.write(high >> 4);
        out.write(high & 0x0F);
        out.write(0x7D);
        return out.toByteArray();
    }

    static int crc16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xFF);
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc & 0xFFFF;
    }
}
