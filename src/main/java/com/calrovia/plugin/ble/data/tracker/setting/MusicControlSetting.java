package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.BaseDeviceFilterInfo;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * MusicControlSetting class
 * <p>
 * This class is used to set music control
 * </p>
 * 
 * @see BaseDeviceFilterInfo
 */
public class MusicControlSetting extends BaseDeviceFilterInfo {
    private boolean enable;

    public MusicControlSetting(boolean enable) {
        this.enable = enable;
    }

    /**
     * Return music control setting information
     */
    @Override
    public byte[] getBytes() {
        // Only 5 of the 20 allocated bytes are used: 0xFB, structure marker 1, attribute 0x22,
        // length 1, then the enable flag.
        ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
        // 命令id
        buffer.put((byte) getCommandId());
        // 结构体表示
        buffer.put((byte) 0x01);
        // 属性id
        buffer.put((byte) 0x22);
        // 属性长度
        buffer.put((byte) 0x01);
        buffer.put((byte) (enable ? 0x01 : 0x00));
        return Arrays.copyOf(buffer.array(), buffer.position());
    }

    /**
     * Return command code
     */
    @Override
    public int getCommandId() {
        // This shares 0xFB with MessageSetting. The attribute id 0x22 marks the frame as music
        // control.
        super.cmd = 0xFB;
        return super.cmd;
    }

    /**
     * Return music control enable status information
     */
    public boolean isEnable() {
        return enable;
    }

    /**
     * set music control enable status information
     * 
     * @param enable
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public String toString() {
        // cmd shows the field as it stands, and it is set to 0xFB only once getCommandId has run.
        return "ATMusicControlSetting{" +
            "enable=" + enable +
            ", cmd=" + cmd +
            '}';
    }
}
