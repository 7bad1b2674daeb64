/*
 * Holds one weight record, either filled by hand through setters or decoded from a scale frame by
 * the byte[] constructor. The decoder reads big-endian: a 2-byte remaining count, a 4-byte flag
 * word, a 2-byte weight in hundredths, then optional fields whose presence the flag bits decide.
 * The optional fields are read in the fixed order userNumber, utc, timeZone, date, impedance,
 * heart rate, baby weight, because each read advances one shared buffer position. A field whose
 * flag is clear keeps its default of zero, while measureTime is always set by the decoder.
 */
package scale.data;

import android.annotation.SuppressLint;

import com.calrovia.plugin.ble.data.BaseRecord;
import com.calrovia.plugin.ble.device.proto.a6.ScalePacket;
import com.calrovia.plugin.ble.utils.ByteUtils2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ScaleWeightData extends BaseRecord {
    private double voltageValue;
    private double weight;
    private int remainCount;
    private boolean realtimeData;
    private int unit;
    private int userNumber;
    private int timeZone;
    private long utc;
    private String measureTime;
    private double impedance;
    private int heartRate;
    private double babyWeight;

    public ScaleWeightData() {
    }

    public double getVoltageValue() {
        return voltageValue;
    }

    public double getWeight() {
        return weight;
    }

    public boolean isRealtimeData() {
        return realtimeData;
    }

    public void setBabyWeight(double babyWeight) {
        this.babyWeight = babyWeight;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public void setImpedance(double impedance) {
        this.impedance = impedance;
    }

    public void setRealtimeData(boolean realtimeData) {
        this.realtimeData = realtimeData;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public void setUserNumber(int userNumber) {
        this.userNumber = userNumber;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    public void setVoltageValue(double voltageValue) {
        this.voltageValue = voltageValue;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    @Override
    public String getMeasureTime() {
        return measureTime;
    }

    @Override
    public void setMeasureTime(String measureTime) {
        this.measureTime = measureTime;
    }

    public double getBabyWeight() {
        return babyWeight;
    }

    public int getHeartRate() {
        return heartRate;
    }

    @Override
    public String toString() {
        return "ScaleWeight{" +
                "userNumber=" + userNumber +
                ", weight=" + weight +
                ", remainCount=" + remainCount +
                ", timeZone=" + timeZone +
                ", heartRate=" + heartRate +
                ", babyWeight=" + babyWeight +
                ", utc=" + utc +
                ", measureTime='" + measureTime + '\'' +
                ", impedance=" + impedance +
                ", voltageValue=" + voltageValue +
                ", isRealtimeData=" + realtimeData +
                ", unit=" + unit + "}";
    }

    public double getImpedance() {
        return impedance;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public int getUnit() {
        return unit;
    }

    public int getUserNumber() {
        return userNumber;
    }

    public long getUtc() {
        return utc;
    }

    @SuppressLint("DefaultLocale")
    public ScaleWeightData(byte[] rawData) {
        System.err.println("LSScaleWeight.SrcData" + ByteUtils2.toHexString(rawData)+"; len="+rawData.length);
        // The undecoded bytes are kept in the inherited rawData field next to the parsed values.
        this.rawData = rawData;

        // If rawData is shorter than the flags promise, the next read throws
        // BufferUnderflowException and no object is built.
        ByteBuffer bb = ByteBuffer.wrap(rawData).order(ByteOrder.BIG_ENDIAN);
        // Read as unsigned, so 0xFFFF gives 65535 rather than -1.
        remainCount = ScalePacket.toUnsignedShort(bb.getShort());

        // flag bits select which optional fields follow the weight
        int flags = bb.getInt();

        // Bits 0-1 give a unit code from 0 to 3; bits 6-13 and those above 17 are not examined.
        // Example: flags 0x0000400C sets bits 2, 3 and 14, so userNumber, utc and impedance follow
        // the weight and the whole record is 15 bytes long.
        unit = flags & 0x03;

        boolean hasUserNumber = ((flags >> 2) & 0x01) == 1 ? true : false;
        boolean hasUtc = ((flags >> 3) & 0x01) == 1 ? true : false;
        boolean hasTimeZone = ((flags >> 4) & 0x01) == 1 ? true : false;
        boolean hasDate = ((flags >> 5) & 0x01) == 1 ? true : false;

        boolean hasImpedance = ((flags >> 14) & 0x01) == 1 ? true : false;
        realtimeData = ((flags >> 15) & 0x01) == 1 ? true : false;
        boolean hasHeartRate = ((flags >> 16) & 0x01) == 1 ? true : false;
        boolean hasBabyWeight = ((flags >> 17) & 0x01) == 1 ? true : false;

        //[2]weight
        weight = ScalePacket.toUnsignedShort(bb.getShort());
        // The raw value is in hundredths: 0x1B71 is 7025, giving 70.25.
        weight *= 0.01;

        if (hasUserNumber) {
            userNumber = ScalePacket.toUnsignedByte(bb.get());
        }

        if (hasUtc) {
            // Read as a 32-bit value; when the flag is clear utc stays 0, and that 0 is what
            // formatDate receives below if no date block is present.
            utc = bb.getInt();
        }

        if (hasTimeZone) {
            timeZone = ScalePacket.toUnsignedByte(bb.get());
        }

        String tmpDate;
        // The date block is 7 bytes: a 2-byte year stored as an offset from 2000, then month, day,
        // hour, minute and second one byte each.
        if (hasDate) {
            // [2]year
            int year = ScalePacket.toUnsignedShort(bb.getShort()) + 2000;

            // [1]month
            int month = ScalePacket.toUnsignedByte(bb.get());

            // [1]day
            int day = ScalePacket.toUnsignedByte(bb.get());

            // [1]hour
            int hour = ScalePacket.toUnsignedByte(bb.get());

            // [1]minute
            int minute = ScalePacket.toUnsignedByte(bb.get());

            // [1]second
            int second = ScalePacket.toUnsignedByte(bb.get());

            System.err.println("year >> " + year);
            // The year is at least four digits after the offset, and the other parts are
            // zero-padded to two; @SuppressLint covers this format call made without an explicit
            // Locale.
            tmpDate = String.format("%02d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second);
        } else {
            // Without a date block the time text comes from formatDate applied to utc.
            tmpDate = formatDate(utc);
        }

        measureTime = tmpDate;

        //[2]impedance
        if (hasImpedance) {
            // Kept as the raw unsigned count; unlike weight and baby weight it is not scaled.
            impedance = ScalePacket.toUnsignedShort(bb.getShort());
        }

        //[1]heart rate
        if (hasHeartRate) {
            heartRate = ScalePacket.toUnsignedByte(bb.get());
        }

        //[2]baby weight
        if (hasBabyWeight) {
            // Hundredths like the main weight: a raw 250 becomes 2.50.
            babyWeight = ScalePacket.toUnsignedShort(bb.getShort());
            babyWeight *= 0.01;
        }
    }
}
