/*
 * Holds one blood pressure reading and builds it from one of two byte layouts. One layout is
 * big-endian, starting with a remaining count and a 32-bit flag word followed by plain shorts. The
 * other starts with a flag byte, followed by SFLOAT values and optional fields whose offsets
 * depend on which flags are set. Both constructors keep the input as rawData, start the unit as
 * mmHg and switch it to kPa when flag bit 0 is set. They fill an optional field only when its flag
 * bit is set. Fields the data does not carry keep 0 or null.
 */
package ble.measurement;

import com.calrovia.plugin.ble.data.BaseRecord;
import com.calrovia.plugin.ble.utils.ByteUtils2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BloodPressureMeasurement extends BaseRecord {
    private int systolic;
    private int diastolic;
    private int meanPressure;
    private long utc;
    private int pulseRate;
    private int userNumber;
    private int battery;
    private String unit;
    private BpmMeasurementStatus status;
    private BmpErrorData errorData;
    private int remainCount;

    public BloodPressureMeasurement() {
    }

    public String getUnit() {
        return unit;
    }

    public int getUserNumber() {
        return userNumber;
    }

    public long getUtc() {
        return utc;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public void setDiastolic(int diastolic) {
        this.diastolic = diastolic;
    }

    public void setErrorData(BmpErrorData errorData) {
        this.errorData = errorData;
    }

    public void setMeanPressure(int meanPressure) {
        this.meanPressure = meanPressure;
    }

    public void setPulseRate(int pulseRate) {
        this.pulseRate = pulseRate;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    public void setStatus(BpmMeasurementStatus status) {
        this.status = status;
    }

    public void setSystolic(int systolic) {
        this.systolic = systolic;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUserNumber(int userNumber) {
        this.userNumber = userNumber;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    public int getBattery() {
        return battery;
    }

    public int getDiastolic() {
        return diastolic;
    }

    public BmpErrorData getErrorData() {
        return errorData;
    }

    public int getMeanPressure() {
        return meanPressure;
    }

    public int getPulseRate() {
        return pulseRate;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public BpmMeasurementStatus getStatus() {
        return status;
    }

    public int getSystolic() {
        return systolic;
    }

    @Override
    public String toString() {
        return "BloodPressure{" +
                ", systolic=" + systolic +
                ", diastolic=" + diastolic +
                ", meanPressure=" + meanPressure +
                ", utc=" + utc +
                ", pulseRate=" + pulseRate +
                ", userNumber=" + userNumber +
                ", battery=" + battery +
                ", unit='" + unit + '\'' +
                ", status=" + status +
                ", remainCount=" + remainCount +
                ", measureTime='" + measureTime + '\'' +
                ", broadcastId='" + broadcastId + '\'' +
                '}';
    }

    /**
     * Layout: 2-byte count, 4-byte flags, then systolic, diastolic and mean as 2-byte values, then
     * a 2-byte status. After that come optional fields in this order: pulse (bit 1), user (bit 2),
     * 4-byte time (bit 3), 1 byte (bit 8) and 7 bytes (bit 9). At least 16 bytes are needed before
     * the optional fields. With fewer, ByteBuffer throws BufferUnderflowException, which nothing
     * here catches.
     */
    public BloodPressureMeasurement(byte[] bytes) {
        if (bytes != null && bytes.length > 0) {
            this.rawData = bytes;
            ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN);
            // getShort is signed, so this value and the three pressures become negative for raw
            // values above 0x7FFF.
            this.remainCount = buffer.getShort();
            int flag = buffer.getInt();
            this.systolic = buffer.getShort();
            this.diastolic = buffer.getShort();
            this.meanPressure = buffer.getShort();
            // fromFlags reads only bits 0 to 6 of this signed short, one bit per status field.
            setStatus(BpmMeasurementStatus.fromFlags(buffer.getShort()));
            setUnit("mmHg");
            if ((flag & 0x01) == 0x01) {
                setUnit("kPa");
            }
            if (((flag >> 1) & 0x1) == 0x01) {
                setPulseRate(buffer.getShort());
            }
            if (((flag >> 2) & 0x1) == 0x01) {
                // buffer.get() is signed, so user bytes 0x80 to 0xFF become -128 to -1. The
                // flag-byte constructor uses unsignedByte instead.
                setUserNumber(buffer.get());
            }
            if (((flag >> 3) & 0x1) == 0x01) {
                // The 4-byte value passes through BaseRecord.epochSecondsSince2010. The result is
                // stored as utc and also formatted into measureTime by formatShanghaiTime.
                long t = BaseRecord.epochSecondsSince2010(buffer.getInt());
                setUtc(t);
                setMeasureTime(BaseRecord.formatShanghaiTime(t));
            }
            // Bits 8 and 9 mark one extra byte and seven extra bytes. They are read to move the
            // buffer position and are not kept in any field.
            if (((flag >> 8) & 0x1) == 0x01) {
                buffer.get();
            }
            if (((flag >> 9) & 0x1) == 0x01) {
                byte[] byte7 = new byte[7];
                buffer.get(byte7, 0, byte7.length);
            }
        }

    }


    /**
     * The boolean parameter is never read; it only selects this overload. Byte 0 holds the flags,
     * and bytes 1 to 6 hold systolic, diastolic and mean as 2-byte SFLOATs. Any exception, such as
     * ArrayIndexOutOfBoundsException on a short array, is caught and printed. Fields set before
     * the failure keep their values.
     */
    public BloodPressureMeasurement(byte[] bytes, boolean isqu) {
        if (bytes != null && bytes.length != 0) {
            try {
                this.rawData = bytes;
                byte flag = bytes[0];
                byte[] sbytes = new byte[2];
                System.arraycopy(bytes, 1, sbytes, 0, sbytes.length);
                setSystolic(ByteUtils2.sfloatToInt(sbytes));
                byte[] dbytes = new byte[2];
                System.arraycopy(bytes, 3, dbytes, 0, dbytes.length);
                setDiastolic(ByteUtils2.sfloatToInt(dbytes));
                byte[] mbytes = new byte[2];
                System.arraycopy(bytes, 5, mbytes, 0, mbytes.length);
                setMeanPressure(ByteUtils2.sfloatToInt(mbytes));

                boolean unit = (flag & 0x01) == 0x01;
                boolean timestamp = (flag & 0x02) == 0x02;
                boolean pulseRate = (flag & 0x04) == 0x04;
                boolean userNumber = (flag & 0x08) == 0x08;
                boolean bpmPres = (flag & 0x10) == 0x10;

                setUnit("mmHg");
                if (unit) {
                    //kpa
                    setUnit("kPa");
                }
                // index tracks where the next optional field starts, so each present field shifts
                // the ones after it. For example, with flag 0x0C there is no timestamp and index
                // stays 7. Pulse is then read from bytes 7 to 8, index becomes 9, and the user
                // number is read from byte 9.
                int index = 7;
                byte[] timestampbytes;
                if (timestamp) {
                    timestampbytes = new byte[7];
                    System.arraycopy(bytes, 7, timestampbytes, 0, timestampbytes.length);
                    long timestampUtc = ByteUtils2.dateTimeToUtc(timestampbytes);
                    setUtc(timestampUtc);
                    setMeasureTime(BaseRecord.formatTimestamp(timestampUtc));

                    index = index + 7;
                }
                byte[] pulsebytes;
                if (pulseRate) {
                    pulsebytes = new byte[2];
                    System.arraycopy(bytes, index, pulsebytes, 0, pulsebytes.length);
                    setPulseRate(ByteUtils2.sfloatToInt(pulsebytes));
                    index = index + 2;
                }
                if (userNumber) {
                    //user id
                    byte subBytes = bytes[index];
                    index = index + 1;
                    setUserNumber(ByteUtils2.unsignedByte(subBytes));
                }
                // Status is the last optional field, so index is not advanced after it.
                // BpmMeasurementStatus reads these two bytes as a little-endian word.
                if (bpmPres) {
                    //measurement status
                    byte[] spbytes = new byte[2];
                    System.arraycopy(bytes, index, spbytes, 0, spbytes.length);
                    setStatus(new BpmMeasurementStatus(spbytes));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
