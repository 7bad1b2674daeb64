/*
 * Decodes a stress-test packet. An 11-byte header holds a UTC value, the number of packets still
 * to come, a packet sequence number and an item count N. It is followed by N records, each a
 * 4-byte UTC time and a 1-byte value.
 */
package com.calrovia.plugin.ble.data.tracker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class PressureData extends DeviceData {
    private int utc;
    private int remainCount;
    private int offset;
    private int dataSize;
    private List<StressTestItem> dataList;

    public PressureData(byte[] rawData) {
        super(rawData);
    }

    public void setUtc(int utc) {
        this.utc = utc;
    }

    public void setDataList(List<StressTestItem> list) {
        this.dataList = list;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    @Override
    public void parse(byte[] rawData) {
        // Reads the inherited srcData field and does not use the rawData argument.
        if (srcData != null && srcData.length > 0) {
            try {
                ByteBuffer byteBuffer = ByteBuffer.wrap(srcData).order(ByteOrder.BIG_ENDIAN);
                // 1个字节，数据类型
                cmd = unsignedByte(byteBuffer.get());

                // 4个字节，测量时间UTC值
                utc = byteBuffer.getInt();

                // 2个字节，剩余压力测试数据包数
                remainCount = unsignedShort(byteBuffer.getShort());

                // 2个字节，数据包序号
                offset = unsignedShort(byteBuffer.getShort());

                // 2个字节，包含数据个数 N
                dataSize = unsignedShort(byteBuffer.getShort());

                // A fresh list on every parse, which stays empty when dataSize is 0.
                this.dataList = new ArrayList<>();
                // The loop relies on dataSize. For N = 3 the packet needs 11 + 3×5 = 26 bytes. A
                // shorter buffer throws mid-loop, and the list keeps only the records completed
                // before that.
                for (int i = 0; i < dataSize; i++) {
                    StressTestItem stressTestItem = new StressTestItem();
                    // 4个字节，测量时间UTC值
                    stressTestItem.setUtc(byteBuffer.getInt());

                    // 1个字节，测试数值
                    stressTestItem.setValue(unsignedByte(byteBuffer.get()));
                    this.dataList.add(stressTestItem);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        // utc is left out of this string.
        return "ATPressureData{" +
            "remainCount=" + remainCount +
            ", offset=" + offset +
            ", dataSize=" + dataSize +
            ", dataList=" + dataList +
            '}';
    }

    public int getDataSize() {
        return dataSize;
    }

    public int getUtc() {
        return utc;
    }

    public List<StressTestItem> getDataList() {
        return dataList;
    }

    public int getOffset() {
        return this.offset;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }
}
