/*
 * Decodes one meditation packet. A 7-byte header holds the number of packets still to come, an
 * offset and an item count. It is followed by 6-byte records, each a 4-byte UTC time and a 2-byte
 * total duration.
 */
package com.calrovia.plugin.ble.data.tracker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class MeditationData extends DeviceData {
    private int remainCount;
    private int dataOffset;
    private int dataSize;
    private List<MeditationItem> meditations;

    public MeditationData(byte[] rawData) {
        super(rawData);
    }

    public void setMeditations(List<MeditationItem> meditations) {
        this.meditations = meditations;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    @Override
    public void parse(byte[] rawData) {
        if (rawData != null && rawData.length > 0) {
            try {
                ByteBuffer byteBuffer = ByteBuffer.wrap(rawData).order(ByteOrder.BIG_ENDIAN);
                // 1个字节，数据类型
                cmd = unsignedByte(byteBuffer.get());
                //2个字节，剩余的冥想数据包数量
                this.remainCount = unsignedShort(byteBuffer.getShort());
                //2个字节，数据偏移
                this.dataOffset = unsignedShort(byteBuffer.getShort());
                //2个字节，数据个数N
                this.dataSize = unsignedShort(byteBuffer.getShort());

                // The do-while reads one record before any length check, so fewer than 6 bytes
                // after the header throws and leaves this list empty. The number of records comes
                // from the remaining length checked against srcData's length, not from dataSize.
                this.meditations = new ArrayList<>();
                // read 6-byte items while at least one full item remains
                do {
                    //4个字节，测量时间UTC值
                    long utc = byteBuffer.getInt();

                    //2个字节，冥想总时长
                    int meditationTime = unsignedShort(byteBuffer.getShort());

                    // Trace with 19 bytes in srcData: the header ends at 7. After the first record
                    // the position is 13 and 6 bytes remain, so a second record is read. At 19
                    // nothing remains and the loop stops.
                    MeditationItem item = new MeditationItem(utc, meditationTime);

                    this.meditations.add(item);

                } while ((srcData.length - byteBuffer.position()) >= 6);

            } catch (Exception e) {
                // Errors are printed and swallowed. Header fields and records already added before
                // the failure are kept.
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        return "ATMeditationData{" +
            "remainCount=" + remainCount +
            ", dataOffset=" + dataOffset +
            ", dataSize=" + dataSize +
            ", meditations=" + meditations +
            '}';
    }

    public int getDataOffset() {
        return dataOffset;
    }

    public int getDataSize() {
        return dataSize;
    }

    public List<MeditationItem> getMeditations() {
        return meditations;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public void setDataOffset(int dataOffset) {
        this.dataOffset = dataOffset;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }
}
