/*
 * Serialises a file description into a fixed 24-byte little-endian record. The setters load the
 * model, hardware version, offset, length and CRC, and encode writes them after the tag and a
 * length field. HdrTlv joins this record with a SubBinDescTlv encoding to build its frame.
 */
package com.calrovia.plugin.ble.device.proto.A5.tlv;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class FileDescTlv extends TlvBase {
    /**
     * 子BIN文件总数
     */
    private int subBinCount;

    /**
     * 软件所适用的手表型号
     */
    private String model;

    private String hardVer;

    /**
     * 对应 tagBinData 数据的起始地址
     */
    private int offsetBinData;

    private int lenBinData;

    /**
     * 所有子bin文件crc校验码
     */
    private int crcBinData;


    public FileDescTlv() {
        this.tag = TlvTag.FileDesc.getCode();
    }

    public void setOffsetBinData(int offsetBinData) {
        this.offsetBinData = offsetBinData;
    }

    public void setModel(String model) {
        this.model = model;
    }


    /**
     * Returns null when either string gives no bytes through fixedBytes. The model is cut or
     * zero-padded to 5 bytes and hardVer to 3, so a model of two bytes is followed by three zero
     * bytes.
     */
    public byte[] encode() {

        byte[] modelBytes = this.fixedBytes(this.model, 5);
        byte[] hardVerBytes = this.fixedBytes(this.hardVer, 3);
        if (modelBytes != null && hardVerBytes != null) {

            ByteBuffer buffer = ByteBuffer.allocate(100).order(ByteOrder.LITTLE_ENDIAN);

            buffer.put((byte) this.tag);
            // 0x15 (21) is the length of the value that follows: 1 constant byte + 5 + 3 + three
            // 4-byte ints, which makes the whole record 24 bytes.
            buffer.putShort((short) 0x15);
            buffer.put((byte) 0x01);
            buffer.put(modelBytes);

            buffer.put(hardVerBytes);
            buffer.putInt(this.offsetBinData);

            buffer.putInt(this.lenBinData);

            buffer.putInt(this.crcBinData);


            // Only the written bytes are kept, so the 100-byte buffer serves just as scratch
            // space.
            return Arrays.copyOf(buffer.array(), buffer.position());
        }
        return null;
    }

    public void setLenBinData(int lenBinData) {
        this.lenBinData = lenBinData;
    }

    public void setHardVer(String hardVer) {
        this.hardVer = hardVer;
    }


    public void setCrcBinData(int crcBinData) {
        this.crcBinData = crcBinData;
    }

    @Override
    public String toString() {
        return "LSTlvOtaFileDesc{" +
                "u8CntSubBin=" + subBinCount +
                ", model='" + model + '\'' +
                ", hardVer='" + hardVer + '\'' +
                ", u32OffsetBinData=" + offsetBinData +
                ", u32LenBinData=" + lenBinData +
                ", u32CrcBinData=" + crcBinData +
                '}';
    }
}
