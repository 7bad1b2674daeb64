package com.calrovia.plugin.ble.data.tracker;

import com.calrovia.plugin.ble.data.PacketParser;
import com.calrovia.plugin.ble.data.tracker.setting.ATDataQueryCmd;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/******************************************************
 * 类描述: 基础数据
 *
 *******************************************************/
public abstract class DeviceData implements PacketParser
{
    /**
     * 广播设备ID
     */
    protected String broadcastId;
    /**
     * 包数
     */
    protected int cmd;
    /**
     * 设备类型
     */
    protected String deviceModel;
    /**
     * 广播设备名称
     */
    protected String broadcastName;
    /**
     * 查询类型
     */
    protected ATDataQueryCmd queryCmd;
    /**
     * 数据
     */
    protected byte[] srcData;
    /**
     * 测量时间
     */
    protected String measureTime;
    /**
     * 固件版本
     */
    protected String softwareVersion;

    /******************************************************
     * 构造函数: 传递数据以初始化数据对象
     * @param byteContent 消息体
     *******************************************************/
    public DeviceData(byte[] byteContent)
    {
        // srcData is assigned before parse so subclasses can read this.srcData inside parse. parse
        // runs before subclass field initializers and constructor bodies, so a subclass field with
        // an initializer would overwrite what parse set.
        this.srcData = byteContent;
        parse(byteContent);
    }

    /**
     * 处理short数据
     */
    protected int parseShort(byte[] bs,ByteOrder order)
    {
        int value = 0;
        try {
            if (ByteOrder.BIG_ENDIAN.equals(order)) {
                // Gives an unsigned value from 0 to 65535. For example, {0x12, 0x34} gives 0x1234
                // = 4660 big-endian and 0x3412 = 13330 otherwise. Any order other than BIG_ENDIAN,
                // including null, is read little-endian. Fewer than two bytes, or null, gives 0.
                value = ((bs[0] & 0xff) << 8) | (bs[1] & 0xff);
            } else {
                value = ((bs[0] & 0xff)) | ((bs[1] & 0xff) << 8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 处理int数据
     */
    protected int parseInt(byte[] bs, ByteOrder order)
    {
        int value = 0;
        try {
            // Reads the first four bytes as a signed int. Fewer than four bytes, or null, gives 0.
            ByteBuffer buffer = ByteBuffer.wrap(bs).order(order);
            value = buffer.getInt();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 将浮点型数组转化为字符串形式
     * @return String
     * 返回转化结果
     */
    protected String floatsToString(float[] floats)
    {
        if(floats != null && floats.length > 0)
        {
            StringBuffer sBuffer = new StringBuffer();
            for(float f : floats)
            {
                // Every value gets a trailing ';', so {1.5f, 2f} gives "1.5;2.0;".
                sBuffer.append(f + ";");
            }
            return sBuffer.toString();
        }
        // Returns the literal text "null" for null or empty input.
        return "null";
    }

    /**
     * 将整形数组转化为字符串形式
     * @return String
     * 返回转化结果
     */
    protected String listToString(List<Integer> ints)
    {
        if(ints!= null && ints.size() > 0){
            StringBuffer sBuffer = new StringBuffer();
            // Iterates over a copy rather than the caller's list.
            ArrayList temList = new ArrayList(ints);
            for(Object i : temList)
            {
                sBuffer.append(i + ";");
            }
            return sBuffer.toString();
        }
        return "null";
    }

    /**
     * formatUtc
     * @param utc seconds
     * @return
     */
    protected String formatUtc(long utc)
    {
        // utc is in seconds and is scaled to milliseconds, so 1 becomes 1000 ms. 0 or negative
        // gives "null".
        if(utc > 0L) return DataFactory.DEFAULT_DATE_FORMAT.format(new Date(utc * 1000L));
        return "null";
    }

    /**
     * 获取广播设备ID
     * @return String
     */
    public String getBroadcastId()
    {
        return broadcastId;
    }

    /**
     * 獲取包數
     * @return int
     */
    public int getCount()
    {
        return cmd;
    }

    /**
     * 獲取設備類型
     * @return String
     */
    public String getDeviceModel()
    {
        return deviceModel;
    }

    /**
     * 獲取廣播設備名稱
     * @return String
     */
    public String getBroadcastName()
    {
        return broadcastName;
    }

    /**
     * 獲取查詢類型
     * @return {@link ATDataQueryCmd}
     */
    public ATDataQueryCmd getQueryCmd()
    {
        return queryCmd;
    }

    /**
     * 获取数据
     * @return byte[]
     */
    public byte[] getBytes()
    {
        return srcData;
    }

    /**
     * 設置廣播設備ID
     * @param broadcastId 廣播ID
     */
    public void setBroadcastId(String broadcastId)
    {
        this.broadcastId = broadcastId;
    }

    /**
     * 設置查詢類型
     */
    public void setQueryCmd(ATDataQueryCmd queryCmd)
    {
        this.queryCmd = queryCmd;
    }

    /**
     * 設置包數
     * @param count 包數
     */
    public void setCount(int count)
    {
        this.cmd = count;
    }

    /**
     * 設置數據
     * @param bytes 數據
     */
    public void setBytes(byte[] bytes)
    {
        this.srcData = bytes;
    }

    /**
     * 設置固件版本
     */
    public void setSoftwareVersion(String softwareVersion)
    {
        this.softwareVersion = softwareVersion;
    }

    /**
     * 設置設備類型
     * @param deviceModel 設備類型
     */
    public void setDeviceModel(String deviceModel)
    {
        this.deviceModel = deviceModel;
    }

    /**
     * 設置廣播設備名稱
     * @param broadcastName 廣播設備名稱
     */
    public void setBroadcastName(String broadcastName)
    {
        this.broadcastName = broadcastName;
    }

    /**
     * unsigned value of a byte
     * @param value value
     * @return int
     */
    protected int unsignedByte(byte value) {
        // For example, (byte) 0xFF gives 255 instead of -1.
        return value & 0xff;
    }

    /**
     * unsigned value of a short
     * @param value value
     * @return int
     */
    protected int unsignedShort(short value) {
        // For example, (short) 0xFFFF gives 65535 instead of -1.
        return value & 0xffff;
    }
}
