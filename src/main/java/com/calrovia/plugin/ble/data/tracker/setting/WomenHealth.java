package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.tracker.config.ConfigItem;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Calendar;

/**
 * WomenHealth class
 * <p>
 * This class is used to set women health
 * </p>
 * 
 * @see ConfigItem
 */
public class WomenHealth extends ConfigItem {
    // 上次生理期开始时间( unix 时间戳，单位秒)
    private long lastMenstrualDate;

    /**
     * End of the last period, in unix seconds like lastMenstrualDate.
     */
    private long endMenstrualDate;

    // 经期长度
    private int menstrualLen;

    // 周期长度
    private int menstrualCycle;

    /**
     * Encoded only for model strings containing 460.
     */
    private boolean enable;

    /**
     * toBytes writes cmd as its first byte, so both constructors set it to 0x28.
     */
    public WomenHealth() {
        cmd = 0x28;
    }

    /**
     * Construction Women health
     *
     * @param menstrualLen Menstrual length
     *
     * @param menstrualCycle Cycle length
     *
     * @param lastMenstrualDate start time
     * 
     * @param endMenstrualDate end time
     */
    public WomenHealth(int menstrualLen, int menstrualCycle, long lastMenstrualDate, long endMenstrualDate) {
        this.menstrualLen = menstrualLen;
        this.menstrualCycle = menstrualCycle;
        this.lastMenstrualDate = lastMenstrualDate;
        this.endMenstrualDate = endMenstrualDate;
        // 命令类型
        cmd = 0x28;
    }

    /**
     * Return women health setting information
     */
    @Override
    public byte[] toBytes() {
        // len counts the bytes after cmd and len: period length, cycle, and three bytes for each
        // date, which makes 8. Models containing 460 add the enable byte, making 9. The buffer is
        // len + 2.
        int len = 8;
        if (deviceModel != null && deviceModel.contains("460")) {
            len = 9;
        }
        // 结构体，组装成byte
        ByteBuffer structDataBuffer = ByteBuffer.allocate(len + 2).order(ByteOrder.BIG_ENDIAN);
        structDataBuffer.put((byte) cmd);
        structDataBuffer.put((byte) len);
        structDataBuffer.put((byte) menstrualLen);
        structDataBuffer.put((byte) menstrualCycle);
        // 最近生理期日期
        Calendar calendar = Calendar.getInstance();
        if (lastMenstrualDate > 0) {
            // Seconds are turned into milliseconds. Calendar uses the default time zone, so the
            // local calendar day is sent.
            calendar.setTimeInMillis(lastMenstrualDate * 1000);
            // The year is sent as years since 1970 in one byte. The month is turned from
            // Calendar's 0–11 into 1–12.
            structDataBuffer.put((byte) (calendar.get(Calendar.YEAR) - 1970));
            structDataBuffer.put((byte) (calendar.get(Calendar.MONTH) + 1));
            structDataBuffer.put((byte) calendar.get(Calendar.DAY_OF_MONTH));
        } else {
            // A zero or negative timestamp sends three zero bytes in place of a date.
            structDataBuffer.put((byte) 0x0000);
            structDataBuffer.put((byte) 0x00);
            structDataBuffer.put((byte) 0x00);
        }
        // The end date uses the same three-byte encoding as the start date.
        if (endMenstrualDate > 0) {
            calendar.setTimeInMillis(endMenstrualDate * 1000);
            structDataBuffer.put((byte) (calendar.get(Calendar.YEAR) - 1970));
            structDataBuffer.put((byte) (calendar.get(Calendar.MONTH) + 1));
            structDataBuffer.put((byte) calendar.get(Calendar.DAY_OF_MONTH));
        } else {
            structDataBuffer.put((byte) 0x0000);
            structDataBuffer.put((byte) 0x00);
            structDataBuffer.put((byte) 0x00);
        }
        if (deviceModel != null && deviceModel.contains("460")) {
            structDataBuffer.put((byte) (enable ? 0x01 : 0x00));
        }
        return Arrays.copyOf(structDataBuffer.array(), structDataBuffer.position());
    }

    /**
     * Return the format
     */
    @Override
    public int getFormat() {
        return 0x01;
    }

    /**
     * Return command code
     */
    @Override
    public int getCommandCode() {
        return 0;
    }

    /**
     * Return end menstrual date
     */
    public long getEndMenstrualDate() {
        return endMenstrualDate;
    }

    /**
     * Return last menstrual date
     */
    public long getLastMenstrualDate() {
        return lastMenstrualDate;
    }

    /**
     * Return menstrual cycle
     */
    public int getMenstrualCycle() {
        return menstrualCycle;
    }

    /**
     * Return menstrual len
     */
    public int getMenstrualLen() {
        return menstrualLen;
    }

    /**
     * Return women health enable state
     */
    public boolean isEnable() {
        return enable;
    }

    /**
     * set women health enable state
     * 
     * @param enable
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Set end menstual date
     * 
     * @param endMenstrualDate
     * 
     */
    public void setEndMenstrualDate(long endMenstrualDate) {
        this.endMenstrualDate = endMenstrualDate;
    }

    /**
     * Set last menstrual date
     * 
     * @param lastMenstrualDate
     * 
     */
    public void setLastMenstrualDate(long lastMenstrualDate) {
        this.lastMenstrualDate = lastMenstrualDate;
    }

    /**
     * Set menstrual cycle
     * 
     * @param menstrualCycle
     * 
     */
    public void setMenstrualCycle(int menstrualCycle) {
        this.menstrualCycle = menstrualCycle;
    }

    /**
     * Set menstrual len
     * 
     * @param menstrualLen
     * 
     */
    public void setMenstrualLen(int menstrualLen) {
        this.menstrualLen = menstrualLen;
    }

    @Override
    public String toString() {
        return "ATWomenHealth{" +
            "" +
            ", menstrualLen=" + menstrualLen +
            ", menstrualCycle=" + menstrualCycle +
            ", lastMenstrualDate=" + lastMenstrualDate +
            ", endMenstrualDate=" + endMenstrualDate +
            ", enable=" + enable +
            '}';
    }
}
