/*
 * Decodes a mood packet. A five-byte header holds the command, a type, a reserved byte, a record
 * count and a remaining count. After it come five-byte records, each a four-byte timestamp
 * followed by a one-byte mood value. The work happens in parse, which the DeviceData constructor
 * calls. Only type 0x01 is decoded; for any other type the fields after cmd keep their defaults
 * and items stays null.
 */
package com.calrovia.plugin.ble.data.tracker;

import com.calrovia.plugin.ble.utils.ByteUtils2;

import java.util.ArrayList;
import java.util.List;

/******************************************************
 * 类描述: Mood device data response
 *******************************************************/
public class MoodSummary extends DeviceData
{
    private int reserved;
    private int remainCount;
    /**
     * This is the record-count byte exactly as received. The number of entries in items is set by
     * the payload length, not by this value.
     */
    private int count;
    private List<MoodItem> items;

    /******************************************************
     * 构造函数: 传递数据构造Mood
     * @param byteContent 消息体
     *******************************************************/
    public MoodSummary(byte[] byteContent)
    {
        super(byteContent);
    }

    @Override
    public void parse(byte[] byteContent)
    {
        // An empty array leaves every field at its default, including a null items list.
        if(byteContent == null || byteContent.length == 0) return;
        super.cmd = unsignedByte(byteContent[0]);
        int type = unsignedByte(byteContent[1]);
        // The type byte is read but not stored in a field, so any value other than 0x01 stops
        // parsing with only cmd set.
        if(type != 0x01) return;
        this.reserved = unsignedByte(byteContent[2]);
        this.count = unsignedByte(byteContent[3]);
        this.remainCount = unsignedByte(byteContent[4]);
        items = new ArrayList<MoodItem>();
        if(this.count > 0)
        {
            int startIndex = 5;
            // The do-while decodes the first record whenever count is above zero, then keeps going
            // while at least five bytes remain. For a 15-byte packet, startIndex goes 5 to 10
            // (five bytes left, so it continues) and then to 15 (none left, so it stops). That
            // gives two items.
            do
            {
                byte[] byteUTC = new byte[4];
                System.arraycopy(byteContent, startIndex, byteUTC, 0, byteUTC.length);
                // The mood byte comes right after the four timestamp bytes, at startIndex + 4.
                int mood = unsignedByte(byteContent[startIndex + byteUTC.length]);

                long utc = ByteUtils2.toUnsignedLong(byteUTC);
                startIndex += byteUTC.length + 1;
                MoodItem item = new MoodItem(utc, mood);
                this.items.add(item);
            }
            while((byteContent.length - startIndex) >= 5);
        }
    }

    /**
     * get count5
     * @return
     */
    public int getCount5()
    {
        // This returns the count byte from the header, which can differ from getItems().size().
        return this.count;
    }

    /**
     * get items
     * @return
     */
    public List<MoodItem> getItems()
    {
        return this.items;
    }

    /**
     * get remainCount
     * @return
     */
    public int getRemainCount()
    {
        return this.remainCount;
    }

    /**
     * setCount5
     * @param count
     */
    public void setCount5(int count)
    {
        this.count = count;
    }

    /**
     * setItems
     * @param items
     */
    public void setItems(List<MoodItem> items)
    {
        this.items = items;
    }

    /**
     * setRemainCount
     * @param remainCount int
     */
    public void setRemainCount(int remainCount)
    {
        this.remainCount = remainCount;
    }

    @Override
    public String toString()
    {
        return "ATMoodSummary{" +
                ", broadcastId='" + broadcastId + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", remainCount=" + remainCount +
                ", count=" + count +
                ", items=" + items +
                '}';
    }
}
