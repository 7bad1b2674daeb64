package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.BaseDeviceFilterInfo;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;

/**
 * DialStyleSetting class
 * <p>
 * This class is used to set dial style
 * </p>
 * 
 * @see BaseDeviceFilterInfo
 */
public class DialStyleSetting extends BaseDeviceFilterInfo {
    /**
     * This constructor leaves dialStyles null, so getBytes sends the short two-byte 0xA1 form.
     */
    public DialStyleSetting(ATDialStyle dial) {
        this.dial = dial;
    }
    public DialStyleSetting(ATDialStyle dial,List<ATDialStyle> dialStyles) {
        this.dial = dial;
        this.dialStyles = dialStyles;
    }

    private DialStyleSetting() {

    }

    private ATDialStyle dial;
    private List<ATDialStyle> dialStyles;//本地表盘展示的顺序

    /**
     * Return dial style information
     * 
     * @return {@link ATDialStyle}
     */
    public ATDialStyle getDial() {
        return dial;
    }

    /**
     * Return dial style information
     * 
     * @return The list of {@link ATDialStyle}
     */
    public List<ATDialStyle> getDialStyles() {
        return dialStyles;
    }

    /**
     * Set dial style information
     * 
     * @param dial {@link ATDialStyle}
     */
    public void setDial(ATDialStyle dial) {
        this.dial = dial;
    }

    /**
     * Set dial style information
     * 
     * @param dialStyles The list of {@link ATDialStyle}
     */
    public void setDialStyles(List<ATDialStyle> dialStyles) {
        this.dialStyles = dialStyles;
    }

    /**
     * Return dial style setting information
     */
    @Override
    public byte[] getBytes() {
        // Without a dial nothing is encoded, whatever dialStyles holds.
        if (getDial() == null) {
            return null;
        }
        if (dialStyles != null && dialStyles.size() > 0) {
            // Models are matched by substring. Any model string containing 450, 453 or 460 uses
            // the count-prefixed layout, and all others use six fixed slots.
            if(deviceModel!=null&&(deviceModel.contains("450")||deviceModel.contains("453")||deviceModel.contains("460"))) {
                //450、453、460 型号封装
                return encodeDialList();
            }else {
                //订阅表盘
                // 数据长度=命令长度(1)+6个表盘+本地表盘顺序 一个字节保存
                ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
                // This writes 8 bytes in total: 0xF7, six style slots padded with 0, then the
                // dial. Styles past the sixth are dropped.
                buffer.put((byte) 0xf7);
                //订阅表盘排列项
                for(int i=0; i<6;i++){
                    if(i<dialStyles.size())  buffer.put((byte) dialStyles.get(i).getValue());
                    else buffer.put((byte)0);
                }
                buffer.put((byte) dial.getValue()); // 本地表盘展示顺序
                return Arrays.copyOf(buffer.array(), buffer.position());
            }
        } else {
            // 数据长度=命令长度(1)+本地表盘顺序（一个字节保存）
            return new byte[]{(byte) (getCommandId()), (byte) getDial().getValue()};
        }
    }
    /**
     * Layout is 0xF7, default dial, count, then each style. The buffer holds 20 bytes, so more
     * than 17 styles throws BufferOverflowException. For example, three styles give 6 bytes.
     */
    private byte[] encodeDialList(){
        // 默认表盘+订阅数量+表盘排列项
        ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
        buffer.put((byte) 0xf7);
        buffer.put((byte) dial.getValue());//默认显示表盘
        buffer.put((byte) dialStyles.size());//订阔表盘数量
        //订阅表盘排列项
        for(int i=0; i<dialStyles.size();i++){
            buffer.put((byte) dialStyles.get(i).getValue());
        }
        return Arrays.copyOf(buffer.array(), buffer.position());
    }
    /**
     * Return command code
     */
    @Override
    public int getCommandId() {
        // This must stay in step with getBytes: 0xF7 with a non-empty style list, 0xA1 without
        // one.
        super.cmd = dialStyles != null && dialStyles.size() > 0 ? 0xF7 : 0xA1;
        return super.cmd;
    }

    @Override
    public String toString() {
        return "ATDialStyleSetting{" +
            "dial=" + dial +
            ", dialStyles=" + dialStyles +
            '}';
    }
}
