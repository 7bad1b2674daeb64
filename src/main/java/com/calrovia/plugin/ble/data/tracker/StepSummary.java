/*
 * Decodes step summary packets into StepItem objects, choosing one of two layouts from the first
 * byte. Command 27 goes to parseSummaryRecords: a 3-byte header (command, data type, record count)
 * followed by that many records, each with a 16-bit flag and an optional resting heart rate byte.
 * Any other command is followed directly by 19-byte records with no flag, read until the bytes run
 * out. Both paths add to the same steps list, which parse creates before branching. Both decode
 * the step count, times, amounts and battery level the same way.
 */
package com.calrovia.plugin.ble.data.tracker;

import com.calrovia.plugin.ble.utils.ByteUtils2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class StepSummary extends DeviceData {

    private int dataSize;

    private int dataType;

    private int flag;

    private List<StepItem> steps;

    public StepSummary(byte[] bytes) {
        super(bytes);
    }

    /**
     * Has no try of its own, so an underflow here reaches the catch in parse, and the records
     * added before it stay in steps.
     */
    private void parseSummaryRecords(byte[] bytes) {
        if (bytes == null) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        ByteBuffer buffer0 = buffer.order(ByteOrder.BIG_ENDIAN);
        cmd = unsignedByte(buffer0.get());
        dataType = unsignedByte(buffer0.get());
        // A record count, not a byte length.
        dataSize = unsignedByte(buffer0.get());
        byte[] bytes1 = new byte[bytes.length - 3];
        System.arraycopy(bytes, 3, bytes1, 0, bytes1.length);
        ByteBuffer buffer1 = ByteBuffer.wrap(bytes1).order(ByteOrder.BIG_ENDIAN);
        // Declared outside the loop and reset for each record, so a record without flag bit 0
        // reports no resting heart rate.
        int restingHeartRate = 0;
        // The do-while reads one record before testing the count, so both 0 and 1 give exactly one
        // record. Example: dataSize 3 reads three records of 21 or 22 bytes each.
        int remaining = dataSize;
        do {
            // Overwritten for each record, so after parsing the flag field holds the last record's
            // flag.
            flag = unsignedShort(buffer1.getShort());
            byte[] stepBytes = new byte[4];
            // The 3-byte step value goes into indexes 1 to 3 of a zeroed 4-byte array, leaving
            // index 0 as a zero high byte before it is passed to parseInt as big-endian.
            buffer1.get(stepBytes, 1, 3);
            int step = parseInt(stepBytes, ByteOrder.BIG_ENDIAN);
            int utc = buffer1.getInt();
            int exerciseAmount = unsignedShort(buffer1.getShort());
            int calories = buffer1.getInt();
            int exerciseTime = unsignedShort(buffer1.getShort());
            int distance = unsignedShort(buffer1.getShort());
            int status = unsignedByte(buffer1.get());
            int batteryLevel = unsignedByte(buffer1.get());
            restingHeartRate = 0;
            // the resting heart rate byte is only present when bit 0 of the flag is set
            if ((flag & 1) == 1) {
                restingHeartRate = unsignedByte(buffer1.get());
            }
            StepItem item = new StepItem();
            item.setCmd(cmd);
            item.setUtc(utc);
            item.setMeasureTime(formatUtc(utc));
            item.setStep(step);
            item.setCalories(ByteUtils2.intToFloat(calories));
            item.setExerciseTime(exerciseTime);
            item.setExerciseAmount(ByteUtils2.shortToFloat((short) exerciseAmount));
            item.setDistance(distance);
            item.setStatus(status);
            // For example, battery byte 250 gives 2.5 + 1.6 = 4.1.
            item.setBatteryVoltage((float) (batteryLevel * 0.01 + 1.6));
            item.setRestingHeartRate(restingHeartRate);
            steps.add(item);
        } while (--remaining > 0);
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setSteps(List<StepItem> steps) {
        this.steps = steps;
    }

    @Override
    public void parse(byte[] bytes) {
        if (bytes == null || bytes.length <= 0) {
            return;
        }
        try {
            int offset = 0;
            // Created before the command check so that both layouts fill the same fresh list, and
            // a failed parse leaves an empty list rather than null.
            steps = new ArrayList<>();
            cmd = unsignedByte(bytes[0]);
            // 27 is the only command whose records carry a flag and resting heart rate.
            if (cmd == 27) {
                parseSummaryRecords(bytes);
                return;
            }
            // The other layout has no header beyond the command byte, so records start right after
            // it.
            byte[] dst = new byte[bytes.length - 1];
            System.arraycopy(bytes, 1, dst, 0, dst.length);
            ByteBuffer buffer = ByteBuffer.wrap(dst).order(ByteOrder.BIG_ENDIAN);
            // Records are read while the byte counter is below the payload length. If the payload
            // is not a multiple of 19, the last pass throws and is caught, and the complete
            // records stay. Example: 38 bytes gives two items, and 40 bytes also gives two after a
            // failed third read.
            do {
                byte[] stepBytes = new byte[4];
                buffer.get(stepBytes, 1, 3);
                int step = parseInt(stepBytes, ByteOrder.BIG_ENDIAN);
                int utc = buffer.getInt();
                int exerciseAmount = unsignedShort(buffer.getShort());
                int calories = buffer.getInt();
                int exerciseTime = unsignedShort(buffer.getShort());
                int distance = unsignedShort(buffer.getShort());
                int status = unsignedByte(buffer.get());
                int batteryLevel = unsignedByte(buffer.get());
                // Tracks consumed bytes by hand: 19 per record, the same total the reads above
                // take from the buffer.
                offset = offset + 3 + 4 + 2 + 4 + 2 + 2 + 1 + 1;
                StepItem item = new StepItem();
                item.setCmd(cmd);
                item.setUtc(utc);
                item.setMeasureTime(formatUtc(utc));
                item.setStep(step);
                item.setCalories(ByteUtils2.intToFloat(calories));
                item.setExerciseTime(exerciseTime);
                item.setExerciseAmount(ByteUtils2.shortToFloat((short) exerciseAmount));
                item.setDistance(distance);
                item.setStatus(status);
                item.setBatteryVoltage((float) (batteryLevel * 0.01 + 1.6));
                steps.add(item);
            } while (dst.length - offset > 0);
        } catch (Exception e) {
            // Exceptions from either layout are printed and swallowed. dataType, dataSize and flag
            // are assigned only on the command 27 path.
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "ATStepSummary{"
                + "dataType=" + dataType
                + ", dataSize=" + dataSize
                + ", flag=" + flag
                + ", steps=" + steps
                + ", cmd=" + cmd
                + '}';
    }

    public int getDataSize() {
        return dataSize;
    }

    public int getDataType() {
        return dataType;
    }

    public int getFlag() {
        return flag;
    }

    public List<StepItem> getSteps() {
        return steps;
    }
}
