/*
 * Decodes a work-state packet. Four header bytes hold the command, type, state and an item count.
 * After them come six-byte items, each an action byte, a four-byte big-endian timestamp and a flag
 * byte. parse runs from the DeviceData constructor and fills the fields. toBytes writes back cmd,
 * type and state plus a record-flag byte.
 */
package com.calrovia.plugin.ble.data.tracker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/******************************************************
 * 类描述: Work state details
 *******************************************************/
public class WorkStateData extends DeviceData
{
    /**
     * 类型
     */
    private int type;
    /**
     * 状态字段
     */
    private int state;
    /**
     * Work state
     */
    private List<WorkingItem> items;

    /******************************************************
     * 构造函数: 传递数据构建对象
     * @param bytes 数据
     *******************************************************/
    public WorkStateData(byte[] bytes)
    {
        super(bytes);
    }

    /**
     * Setting type
     * @param type
     */
    public void setType(int type) {
        // The value is stored as given; toBytes keeps only its low eight bits.
        this.type = type;
    }

    @Override
    public void parse(byte[] byteContent)
    {
        // An empty array leaves type, state and items at their defaults, so items stays null.
        if(byteContent == null || byteContent.length <= 0) return;
        try
        {
            ByteBuffer bBuffer = ByteBuffer.wrap(byteContent).order(ByteOrder.BIG_ENDIAN);
            this.cmd = unsignedByte(bBuffer.get());
            this.type = unsignedByte(bBuffer.get());
            this.state = unsignedByte(bBuffer.get());
            int dataNum = unsignedByte(bBuffer.get());
            // dataNum only decides whether any items are read. When it is 0, items stays null
            // instead of becoming an empty list.
            if(dataNum > 0)
            {
                this.items = new ArrayList<WorkingItem>();
                // At least one item is read, and more follow while six or more bytes remain. For a
                // 16-byte packet, the position goes 4 to 10 (six left, so it continues) and then
                // to 16. That gives two items, whatever dataNum says.
                do
                {
                    WorkingItem wItem = new WorkingItem();
                    wItem.setAction(unsignedByte(bBuffer.get()));
                    // getInt reads a signed big-endian int, which is then widened to long. A
                    // timestamp with its top bit set is stored as a negative number.
                    wItem.setUtc(bBuffer.getInt());
                    wItem.setFlag(unsignedByte(bBuffer.get()));
                    this.items.add(wItem);
                }
                while((srcData.length - bBuffer.position()) >= 6);
            }
        }
        catch(Exception e)
        {
            // A truncated item makes the buffer throw BufferUnderflowException. Items already
            // added stay in the list.
            e.printStackTrace();
        }
    }

    @Override
    public String toString()
    {
        return "ATWorkStateData{" +
                "type=" + type +
                ", state=" + state +
                ", items=" + items +
                '}';
    }

    /**
     * Work state data
     * @return byte[] array
     */
    public byte[] toBytes(boolean recordFlag) {
        // Twenty bytes are allocated but only four are written. copyOf trims the result to the
        // write position, so the array returned is always four bytes long.
        ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
        buffer.put((byte) cmd);
        buffer.put((byte) type);
        buffer.put((byte) state);
        // The fourth byte is 1 when recordFlag is true and 0 otherwise; the received item count is
        // not written back.
        buffer.put((byte) (recordFlag ? 1 : 0));
        return Arrays.copyOf(buffer.array(), buffer.position());
    }

    /**
     * getItems
     * @return
     */
    public List<WorkingItem> getItems()
    {
        return items;
    }

    /**
     * getState
     * @return
     */
    public int getState()
    {
        return state;
    }

    /**
     * gettype
     * @return
     */
    public int getType()
    {
        return type;
    }

    /**
     * Setting items
     * @param items
     */
    public void setItems(List<WorkingItem> items)
    {
        this.items = items;
    }

    /**
     * setState
     * @param state
     */
    public void setState(int state)
    {
        this.state = state;
    }
}
