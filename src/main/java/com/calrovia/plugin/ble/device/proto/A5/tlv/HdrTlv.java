/*
 * Builds the header frame. The encodings of a FileDescTlv and a SubBinDescTlv are joined and
 * prefixed with tag and length, and a four-byte CRC over the 99 bytes after the CRC field is
 * placed in front. Both parts must be given through setOtaDesc and setBinDesc before encode is
 * called, or encode returns null.
 */
package com.calrovia.plugin.ble.device.proto.A5.tlv;

import android.util.Log;

import com.calrovia.plugin.ble.utils.ByteUtils2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class HdrTlv extends TlvBase {

    private int crcHdr;

    private FileDescTlv otaDesc;
    private SubBinDescTlv binDesc;

    public HdrTlv() {
        this.tag = TlvTag.Hdr.getCode();
    }

    public void setOtaDesc(FileDescTlv otaDesc) {
        this.otaDesc = otaDesc;
    }

    public void setBinDesc(SubBinDescTlv binDesc) {
        this.binDesc = binDesc;
    }

    public byte[] encode() {

        // Returns null if either part is missing, or if either part encodes to null or to an empty
        // array.
        if (this.otaDesc != null && this.binDesc != null) {
            byte[] otaDescBytes = this.otaDesc.encode();
            byte[] binDescBytes = this.binDesc.encode();

            if (otaDescBytes != null && binDescBytes != null
                    && otaDescBytes.length != 0 && binDescBytes.length != 0) {

                int tlvDataLen = otaDescBytes.length + binDescBytes.length;

                ByteBuffer buffer = ByteBuffer.allocate(tlvDataLen).order(ByteOrder.LITTLE_ENDIAN);

                buffer.put(otaDescBytes);

                buffer.put(binDescBytes);
                byte[] dataBytes = buffer.array();

                Log.e("LS-BLE", "tlvContent=" + dataBytes.length + "; bytes=" + ByteUtils2.formatBytes(dataBytes));

                byte[] crcBytes = this.computeCrc(dataBytes);

                int tag = this.tag;
                int tlvDataLen2 = dataBytes.length;
                // Frame size is 4 CRC bytes + 1 tag byte + 2 length bytes + content. For example,
                // a 24-byte description and a 72-byte sub-bin record give 103 bytes.
                int len = 4 + 1 + 2 + tlvDataLen;
                ByteBuffer buffer1 = ByteBuffer.allocate(len).order(ByteOrder.LITTLE_ENDIAN);


                // placeholder for the header CRC, filled in below
                buffer1.putInt(0);
                buffer1.put((byte) tag);
                buffer1.putShort((short) tlvDataLen2);
                buffer1.put(dataBytes);
                byte[] rawBytes = Arrays.copyOf(buffer1.array(), buffer1.position());
                // the header CRC covers the 99 bytes following the CRC field
                byte[] subBytes = new byte[99];
                // The frame must be at least 103 bytes, which means at least 96 content bytes. A
                // shorter frame makes System.arraycopy throw IndexOutOfBoundsException. In a
                // longer frame, bytes past the 99th stay outside the CRC.
                System.arraycopy(rawBytes, 4, subBytes, 0, 99);


                byte[] crcCodeBytes = ByteUtils2.getCrcBytes(subBytes, ByteOrder.LITTLE_ENDIAN);
                // The first four bytes of the little-endian CRC overwrite the zero placeholder at
                // the start of the frame.
                rawBytes[0] = crcCodeBytes[0];
                rawBytes[1] = crcCodeBytes[1];
                rawBytes[2] = crcCodeBytes[2];
                rawBytes[3] = crcCodeBytes[3];

                return rawBytes;
            }
        }
        return null;
    }


    @Override
    public String toString() {
        return "LSTlvOtagHdr{" +
                "u32CrcHdr=" + crcHdr +
                ", otaDesc=" + otaDesc +
                ", binDesc=" + binDesc +
                ", tag=" + tag +
                ", len=" + len +
                ", data=" + Arrays.toString(data) +
                '}';
    }
}
