/*
 * Decodes a stand-time summary into a list of items, each built from two big-endian ints. Unlike
 * sibling parsers, parse reads the bytes passed to it, not the constructor's array. A flag byte of
 * 1 means items follow. The next byte, divided by 8, gives how many 8-byte records to read. The
 * second int of each record is turned into a list of bit positions.
 */
package com.calrovia.plugin.ble.data.tracker;

import com.calrovia.plugin.ble.data.tracker.config.StandTimeItem;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * 1.Flag 标志 值为 1 表示有数据
 * 2.Count6 统计次数
 */
public class StandTimeSummary extends DeviceData {

    private int flag; //标志
    private int count; //统计次数
    private List<StandTimeItem> items; //数据列表


    public StandTimeSummary(byte[] adt) {
        super(adt);
    }

    /**
     * 获取整数低24位中为1的位所在位置
     */
    private List<Integer> bitPositions(int number) {
        // Tests bits 0 to 23 only, so for example 5 (binary 101) gives [0, 2] and bits 24 and
        // above are ignored.
        List<Integer> res = new ArrayList<>();
        for (int index = 0; index < 24; ++index) {
            int pow1 = 1 << index;
            if ((number & pow1) == pow1) {
                res.add(index);
            }
        }
        return res;
    }

    public int getCount6() {
        return count;
    }

    public int getFlag() {
        return flag;
    }

    public List<StandTimeItem> getItems() {
        return items;
    }

    public void setCount6(int count) {
        this.count = count;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setItems(List<StandTimeItem> items) {
        this.items = items;
    }

    @Override
    public void parse(byte[] bytes) {
        // Null or empty input leaves flag, count and items at their prior values.
        if (bytes == null || bytes.length <= 0) return;
        try {
            ByteBuffer bb = ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN);
            cmd = unsignedByte(bb.get());
            flag = unsignedByte(bb.get());
            if (flag == 1) {
                // The byte is a length in bytes, and each record holds two 4-byte ints, so 16
                // gives 2 items and 20 also gives 2 due to integer division.
                count = unsignedByte(bb.get()) / 8;
                items = new ArrayList<>();
                for (int index = 0; index < count; index++) {
                    int stime = bb.getInt();
                    int utc = bb.getInt();
                    StandTimeItem item = new StandTimeItem(stime, bitPositions(utc));
                    items.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "ATStandTimeSummary{" +
                "flag=" + flag +
                ", count=" + count +
                ", items=" + items +
                '}';
    }
}
