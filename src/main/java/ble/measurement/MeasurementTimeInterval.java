/*
 * Holds a measurement schedule: nap and night windows, night and day intervals in minutes, a
 * display state and an auto-send flag. It converts the schedule to and from a 12-byte
 * little-endian layout. toBytes writes the fields in the same order the byte-array constructor
 * reads them. The two durations take two bytes each and every other value takes one byte.
 * getCommandId tags this record with 0x8A01.
 */
package ble.measurement;

import com.calrovia.plugin.ble.data.bpm.BPMDisplayState;
import com.calrovia.plugin.ble.data.BaseRecord;
import com.calrovia.plugin.ble.utils.ByteUtils2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class MeasurementTimeInterval extends BaseRecord {

    /**
     * 午休时长
     */
    private int napDuration;
    /**
     * 午休开始的小时
     */
    private int napStartHour;
    /**
     * 午休开始的分钟
     */
    private int napStartMin;
    /**
     * 夜间时长
     */
    private int nightDuration;
    /**
     * 夜间开始的小时
     */
    private int nightStartHour;
    /**
     * 夜间开始的分钟
     */
    private int nightStartMinute;
    /**
     * 夜间间隔
     */
    private int nightIntervalMin;
    /**
     * 日间间隔
     */
    private int dayIntervalMin;

    /**
     * @see BPMDisplayState
     */
    private BPMDisplayState displayState;
    /**
     * 自动同步数据
     */
    private boolean autoSendData;

    public MeasurementTimeInterval() {

    }


    public int getNightStartHour() {
        return nightStartHour;
    }

    public int getNightStartMinute() {
        return nightStartMinute;
    }

    public boolean isAutoSendData() {
        return autoSendData;
    }

    public void setAutoSendData(boolean autoSendData) {
        this.autoSendData = autoSendData;
    }

    public void setDayIntervalMin(int dayIntervalMin) {
        this.dayIntervalMin = dayIntervalMin;
    }

    public void setDisplayState(BPMDisplayState displayState) {
        this.displayState = displayState;
    }

    public void setNapDuration(int napDuration) {
        this.napDuration = napDuration;
    }

    public void setNapStartHour(int napStartHour) {
        this.napStartHour = napStartHour;
    }

    public void setNapStartMin(int napStartMin) {
        this.napStartMin = napStartMin;
    }

    public void setNightDuration(int nightDuration) {
        this.nightDuration = nightDuration;
    }

    public void setNightIntervalMin(int nightIntervalMin) {
        this.nightIntervalMin = nightIntervalMin;
    }

    public void setNightStartHour(int nightStartHour) {
        this.nightStartHour = nightStartHour;
    }

    public void setNightStartMinute(int nightStartMinute) {
        this.nightStartMinute = nightStartMinute;
    }

    /**
     * Overrides the BaseRecord command id with a fixed value for this record type.
     */
    @Override
    public int getCommandId() {
        return 0x8A01;
    }

    /**
     * Offsets: 0 to 1 nap duration, 2 nap hour, 3 nap minute, 4 to 5 night duration, 6 night hour,
     * 7 night minute, 8 night interval, 9 day interval, 10 display code, 11 auto-send.
     */
    public byte[] toBytes() {
        ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
        // The casts keep only the low bits. For example, napStartHour 300 is written as 300 & 0xFF
        // = 44, and a duration of 70000 is written as 70000 & 0xFFFF = 4464.
        buffer.putShort((short) napDuration);
        buffer.put((byte) napStartHour);
        buffer.put((byte) napStartMin);
        buffer.putShort((short) nightDuration);
        buffer.put((byte) nightStartHour);
        buffer.put((byte) nightStartMinute);
        buffer.put((byte) nightIntervalMin);
        buffer.put((byte) dayIntervalMin);
        // displayState must be set first. It is null after the no-arg constructor, and calling getCode()
        // on it then throws a NullPointerException.
        buffer.put((byte) displayState.getCode());
        // Auto-send is written as 1 or 0.
        buffer.put((byte) (autoSendData ? 1 : 0));

        // The buffer is 20 bytes, but only 12 are written. Copying up to position trims the result
        // to exactly those 12 bytes.
        return Arrays.copyOf(buffer.array(), buffer.position());
    }

    public int getDayIntervalMin() {
        return dayIntervalMin;
    }

    @Override
    public String toString() {
        return "MeasurementTimeInterval [napDuration=" + napDuration
                + ", napStartHour=" + napStartHour + ", napStartMin="
                + napStartMin + ", nightDuration=" + nightDuration
                + ", nightStartHour=" + nightStartHour + ", nightStartMinute="
                + nightStartMinute + ", nightIntervalMin=" + nightIntervalMin
                + ", dayIntervalMin=" + dayIntervalMin + ", displayState="
                + displayState + ", autoSendData=" + autoSendData + "]";
    }

    public BPMDisplayState getDisplayState() {
        return displayState;
    }

    public int getNapDuration() {
        return napDuration;
    }

    public int getNapStartHour() {
        return napStartHour;
    }

    public int getNapStartMin() {
        return napStartMin;
    }

    public int getNightDuration() {
        return nightDuration;
    }

    public int getNightIntervalMin() {
        return nightIntervalMin;
    }

    /**
     * A null array or one shorter than 12 bytes leaves every field at its default, including a
     * null displayState. Bytes past 12 are ignored.
     */
    public MeasurementTimeInterval(byte[] bytes) {
        if (bytes == null || bytes.length < 12) return;
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        // napDuration is read signed while nightDuration goes through unsignedShort. For example,
        // 0x9000 gives -28672 here but would give 36864 for the night duration.
        this.napDuration = buffer.getShort();
        this.napStartHour = ByteUtils2.unsignedByte(buffer.get());
        this.napStartMin = ByteUtils2.unsignedByte(buffer.get());
        this.nightDuration = ByteUtils2.unsignedShort(buffer.getShort());
        this.nightStartHour = ByteUtils2.unsignedByte(buffer.get());
        this.nightStartMinute = ByteUtils2.unsignedByte(buffer.get());
        this.nightIntervalMin = ByteUtils2.unsignedByte(buffer.get());
        this.dayIntervalMin = ByteUtils2.unsignedByte(buffer.get());
        // The display code byte is read as unsigned and mapped through BPMDisplayState.fromCode.
        this.displayState = BPMDisplayState.fromCode(ByteUtils2.unsignedByte(buffer.get()));
        // Only exactly 0x01 counts as true. A byte of 0x02 gives false, which matches toBytes
        // writing only 1 or 0.
        this.autoSendData = ByteUtils2.unsignedByte(buffer.get()) == 0x01;

    }
}
