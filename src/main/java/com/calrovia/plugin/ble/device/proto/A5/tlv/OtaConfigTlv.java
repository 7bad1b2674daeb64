/*
 * Holds the configuration for one binary and serialises it into a fixed 36-byte little-endian
 * record headed by the BinCfg tag. Callers fill the fields with setters and then call encode; the
 * compressed size and CRC can be read back through getters. Type, compression type and chip index
 * take one byte each, the block size takes two, and the address and the six values after the block
 * size take four each.
 */
package com.calrovia.plugin.ble.device.proto.A5.tlv;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class OtaConfigTlv extends TlvBase {
    private int binOtaType;
    private int comprsType;

    private int chipIdx;

    private int addrLoad;

    private int sizeComprsBlock;
    private int offsetOtaFile;

    private int sizeComprsed;

    /**
     * 压缩数据的crc
     */
    private int crcComprsed;

    /**
     * 源数据长度
     */
    private int sizeSource;

    /**
     * 源数据的crc
     */
    private int crcSource;
    /**
     * _Version在该BIN文件中的偏移量
     */
    private int offsetVersion;

    public OtaConfigTlv() {
        this.tag = TlvTag.BinCfg.getCode();
    }

    public int getSizeComprsed() {
        return sizeComprsed;
    }


    public void setBinOtaType(int binOtaType) {
        this.binOtaType = binOtaType;
    }

    public int getCrcComprsed() {
        return crcComprsed;
    }


    public void setComprsType(int comprsType) {
        this.comprsType = comprsType;
    }

    public void setChipIdx(int chipIdx) {
        this.chipIdx = chipIdx;
    }

    public void setAddrLoad(int addrLoad) {
        this.addrLoad = addrLoad;
    }

    /**
     * Each call builds a new array from the current field values, so a setter called afterwards
     * needs another encode to take effect.
     */
    public byte[] encode() {

        ByteBuffer buffer = ByteBuffer.allocate(200).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put((byte) this.tag);
        // 0x21 (33) counts the bytes after the length field: three single bytes, the 4-byte
        // address, the 2-byte block size and six 4-byte values.
        buffer.putShort((short) 0x21);
        // The byte casts keep only the low eight bits, so a type of 0x1FF is written as 0xFF.
        buffer.put((byte) this.binOtaType);
        buffer.put((byte) this.comprsType);
        buffer.put((byte) this.chipIdx);
        // the load address is always written as 0x7FFFFFFF
        buffer.putInt(0x7FFFFFFF);

        // A block size above 0xFFFF loses its high bits here; for example, 0x12345 is written as
        // 0x2345.
        buffer.putShort((short) this.sizeComprsBlock);
        buffer.putInt(this.offsetOtaFile);

        buffer.putInt(this.sizeComprsed);
        buffer.putInt(this.crcComprsed);
        buffer.putInt(this.sizeSource);
        buffer.putInt(this.crcSource);
        buffer.putInt(this.offsetVersion);

        return Arrays.copyOf(buffer.array(), buffer.position());
    }


    public void setSizeComprsBlock(int sizeComprsBlock) {
        this.sizeComprsBlock = sizeComprsBlock;
    }

    public void setOffsetOtaFile(int offsetOtaFile) {
        this.offsetOtaFile = offsetOtaFile;
    }

    public void setSizeComprsed(int sizeComprsed) {
        this.sizeComprsed = sizeComprsed;
    }

    public void setCrcComprsed(int crcComprsed) {
        this.crcComprsed = crcComprsed;
    }

    public void setSizeSource(int sizeSource) {
        this.sizeSource = sizeSource;
    }

    public void setCrcSource(int crcSource) {
        this.crcSource = crcSource;
    }

    public void setOffsetVersion(int offsetVersion) {
        this.offsetVersion = offsetVersion;
    }

    @Override
    public String toString() {
        return "LSTlvOtaConfig{" +
                "u8BinOtaType=" + binOtaType +
                ", u8ComprsType=" + comprsType +
                ", u8ChipIdx=" + chipIdx +
                ", u32AddrLoad=" + addrLoad +
                ", u16SizeComprsBlock=" + sizeComprsBlock +
                ", u32OffsetOtaFile=" + offsetOtaFile +
                ", u32SizeComprsed=" + sizeComprsed +
                ", u32CrcComprsed=" + crcComprsed +
                ", u32SizeSource=" + sizeSource +
                ", u32CrcSource=" + crcSource +
                ", u32OffsetVersion=" + offsetVersion +
                '}';
    }
}
