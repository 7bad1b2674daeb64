package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.BaseDeviceFilterInfo;
import com.calrovia.plugin.ble.device.proto.A5.parser.A5Codec;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * MoodSetting class
 * <p>
 * This class is used to set mood
 * </p>
 * 
 * @see BaseDeviceFilterInfo
 */
public class MoodSetting extends BaseDeviceFilterInfo {
    private boolean enable;
    private String startTime;
    private String endTime;
    private int vibrationTime;
    private int interval;

    /**
     * Counts the 7 bytes after the length byte: four time bytes, two interval bytes and one
     * vibration byte.
     */
    private final int length = 7;
    private final int version = 0x01;

    /**
     * Return mood setting information
     */
    @Override
    public byte[] getBytes() {
        // The frame is always 11 bytes: cmd, version, enable, length, start hour and minute, end
        // hour and minute, interval, vibration. Note that enable comes before length.
        ByteBuffer buffer = ByteBuffer.allocate(11).order(ByteOrder.BIG_ENDIAN);
        buffer.put((byte) getCommandId());
        buffer.put((byte) version);
        buffer.put((byte) (enable ? 1 : 0));
        buffer.put((byte) length);
        buffer.put((byte) A5Codec.getHour(startTime));
        buffer.put((byte) A5Codec.getMinute(startTime));
        buffer.put((byte) A5Codec.getHour(endTime));
        buffer.put((byte) A5Codec.getMinute(endTime));
        // Written as two big-endian bytes, so only the low 16 bits survive. For example, 300
        // becomes 0x01 0x2C.
        buffer.putShort((short) interval);
        // Only the low 8 bits of vibrationTime are sent.
        buffer.put((byte) vibrationTime);
        return Arrays.copyOf(buffer.array(), buffer.position());
    }

    /**
     * Return command code
     */
    @Override
    public int getCommandId() {
        super.cmd = 0xB2;
        return super.cmd;
    }

    /**
     * Return end time in mood status
     */
    public String getEndTime() {
        return endTime;
    }

    /**
     * Return interval in mood status
     */
    public int getInterval() {
        return interval;
    }

    /**
     * Return start time in mood status
     */
    public String getStartTime() {
        return startTime;
    }

    /**
     * Return vibration time in mood status
     */
    public int getVibrationTime() {
        return vibrationTime;
    }

    /**
     * Return mood enable state
     */
    public boolean isEnable() {
        return enable;
    }

    /**
     * Set mood enable state
     * 
     * @param enable
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Set mood end time
     * 
     * @param endTime
     */
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Set mood interval
     * 
     * @param interval
     */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * Set mood start time
     * 
     * @param startTime
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * Set mood vibration time
     * 
     * @param vibrationTime
     */
    public void setVibrationTime(int vibrationTime) {
        this.vibrationTime = vibrationTime;
    }

    @Override
    public String toString() {
        return "ATMoodSetting{" +
            "enable=" + enable +
            ", startTime='" + startTime + '\'' +
            ", endTime='" + endTime + '\'' +
            ", vibrationTime=" + vibrationTime +
            ", interval=" + interval +
            '}';
    }
}
