/*
 * Wraps a resource file for the update package. The constructor encodes it at once and keeps the
 * result for getEncoded. The output holds a CRC of an info block, the info block, a 32-byte
 * resource header with the data length and a 24-byte name, the raw file, and then the info block
 * again. Encoding also sets the chip, address, offset, length and count fields that the getters
 * and toString report.
 */
package com.calrovia.plugin.ble.device.proto.A5.tlv;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class ResBinTlv extends TlvBase {

    private int chipIdx;

    private int chipId;

    private int addrLoad;

    private int offsetResData;

    private int lenResData;

    private int crcResData;

    private int cntResItem;

    /**
     * 字库文件描述结构大小32
     */
    private int sizeResItemDesc;

    /**
     * 升级包对应的资源文件内容。
     */
    private byte[] resBin;

    /**
     * 资源文件头原始内容
     */
    private byte[] resHeader;

    private String fileName;

    /**
     * 资源文件编码后的内容
     */
    private byte[] encoded;

    /**
     * encoded reflects resBin and fileName as passed here. It is null when resBin is null or
     * empty, and setEncoded can replace it.
     */
    public ResBinTlv(byte[] resBin, String fileName) {
        this.tag = TlvTag.ResBinVer.getCode();
        this.resBin = resBin;
        this.fileName = fileName;
        this.encoded = this.encode();
    }

    public int getChipIdx() {
        return chipIdx;
    }


    public int getAddrLoad() {
        return addrLoad;
    }

    public void setEncoded(byte[] encoded) {
        this.encoded = encoded;
    }

    public byte[] getEncoded() {
        return encoded;
    }

    /**
     * Returns the info block, from the tag through the item size, not the 32-byte resource header.
     * It stays null when encoding found no data.
     */
    public byte[] getResHeader() {
        return resHeader;
    }

    public byte[] encode() {

        if (this.resBin != null && this.resBin.length != 0) {

            int datLen = this.resBin.length;

            // The name is cut or zero-padded to 24 bytes. If it converts to no bytes, fixedBytes
            // returns null and the put below throws NullPointerException.
            byte[] dateFileNameBytes = this.fixedBytes(this.fileName, 24);

            ByteBuffer buffer = ByteBuffer.allocate(200);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            buffer.putInt(0x45);
            buffer.putInt(datLen); //长度
            buffer.put(dateFileNameBytes);
            // Resource header: 0x45 and the data length as 4-byte little-endian ints, then the
            // name, 32 bytes in all.
            byte[] resHeaderBytes = Arrays.copyOf(buffer.array(), buffer.position());

            byte[] resDataHeaderBytes = this.computeCrc(this.resBin);
            ByteBuffer datBuffer = ByteBuffer.allocate(200).order(ByteOrder.LITTLE_ENDIAN);

            datBuffer.put((byte) this.tag);
            // If computeCrc yields four bytes, 30 counts the bytes after the length field: the
            // 4-byte version, two single bytes and six 4-byte values.
            this.len = 30;
            datBuffer.putShort((short) this.len);
            datBuffer.put("V001".getBytes());

            // '1' and '0' are stored as their character codes, 49 and 48, not as the numbers 1 and
            // 0.
            this.chipIdx = '1';
            datBuffer.put((byte) this.chipIdx);
            this.chipId = '0';
            datBuffer.put((byte) this.chipId);

            this.addrLoad = 0x7fffffff;
            datBuffer.putInt(this.addrLoad);

            this.offsetResData = 0x45;
            datBuffer.putInt(this.offsetResData);

            this.lenResData = this.resBin.length;
            datBuffer.putInt(this.lenResData);

            datBuffer.put(resDataHeaderBytes);

            this.cntResItem = 1;
            datBuffer.putInt(this.cntResItem);

            this.sizeResItemDesc = 32;
            datBuffer.putInt(this.sizeResItemDesc);

            byte[] resInfoHeader = Arrays.copyOf(datBuffer.array(), datBuffer.position());
            byte[] resCrc=this.computeCrc(resInfoHeader);
            this.resHeader = resInfoHeader;
            // The size counts the info block twice, plus 4 CRC bytes, the resource header and the
            // data. The array is therefore filled exactly when the CRC is 4 bytes long.
            ByteBuffer finalBuffer = ByteBuffer.allocate(resInfoHeader.length+4+resHeaderBytes.length+this.resBin.length+resInfoHeader.length).order(ByteOrder.LITTLE_ENDIAN);
            finalBuffer.put(resCrc);
            finalBuffer.put(resInfoHeader);

            finalBuffer.put(resHeaderBytes);
            finalBuffer.put(this.resBin);
            finalBuffer.put(resInfoHeader);


            // Returns the whole backing array, which matches the written bytes only when the size
            // above is exact.
            return finalBuffer.array();
        }
        return null;
    }


    @Override
    public String toString() {
        return "LSTlvResBin{" +
                ", fileName='" + fileName + '\'' +
                ", u8ChipIdx=" + chipIdx +
                ", u8ChipId=" + chipId +
                ", u32AddrLoad=" + addrLoad +
                ", u32OffsetResData=" + offsetResData +
                ", u32LenResData=" + lenResData +
                ", u32CrcResData=" + crcResData +
                ", u32CntResItem=" + cntResItem +
                ", u32SizeResItemDesc=" + sizeResItemDesc +
                ", resBin=" + Arrays.toString(encoded) +
                ", resHeader=" + Arrays.toString(resHeader) +
                '}';
    }


}
