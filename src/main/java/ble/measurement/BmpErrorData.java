/*
 * Parses an error record from a byte array of at least 10 bytes. Byte 0 becomes an unsigned code,
 * bytes 0 and 1 also become an SFLOAT status, bytes 2 to 8 become a date-time string, and bits 0
 * to 2 of byte 9 become three flags. The constructor does no null or length check, so a shorter
 * array throws ArrayIndexOutOfBoundsException from it. Byte 9 bits 3 to 7 are ignored.
 */
package ble.measurement;

import com.calrovia.plugin.ble.utils.ByteUtils2;

public class BmpErrorData {

    private boolean timeValid;
    /**
     * 24小时 测量
     */
    private boolean measurement24h;
    /**
     * 开始 24小时 测量
     */
    private boolean startMeasurement24h;

    private String timestamp;

    private int measurementStatus;

    public int getCode() {
        return code;
    }

    private int code;

    public BmpErrorData(byte[] value) {
        this.code = ByteUtils2.unsignedByte(value[0]);
        byte[] bytes = new byte[2];
        // The copy starts at offset 0, so measurementStatus overlaps the byte already used for
        // code. Both values depend on byte 0.
        System.arraycopy(value, 0, bytes, 0, bytes.length);
        this.measurementStatus = ByteUtils2.sfloatToInt(bytes);

        byte[] datetimeBytes = new byte[7];
        System.arraycopy(value, 2, datetimeBytes, 0, datetimeBytes.length);
        this.timestamp = ByteUtils2.formatDateTime(datetimeBytes);

        // Each flag is one bit of byte 9. For example, 0x05 gives timeValid true, measurement24h
        // false and startMeasurement24h true.
        byte data = value[9];
        this.timeValid = ((data >> 0) & 0x1) == 0x01;
        this.measurement24h = ((data >> 1) & 0x1) == 0x01;
        this.startMeasurement24h = ((data >> 2) & 0x1) == 0x01;
    }

    public int getMeasurementStatus() {
        return measurementStatus;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public boolean isMeasurement24h() {
        return measurement24h;
    }

    public boolean isStartMeasurement24h() {
        return startMeasurement24h;
    }

    public boolean isTimeValid() {
        return timeValid;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMeasurement24h(boolean measurement24h) {
        this.measurement24h = measurement24h;
    }

    public void setStartMeasurement24h(boolean startMeasurement24h) {
        this.startMeasurement24h = startMeasurement24h;
    }

    public void setMeasurementStatus(int measurementStatus) {
        this.measurementStatus = measurementStatus;
    }

    public void setTimeValid(boolean timeValid) {
        this.timeValid = timeValid;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "BMPErrorData [code=" + code + ", measurementStatus="
                + measurementStatus + ", timestamp="
                + timestamp + ", isTimeValid=" + timeValid + ", is24hMeasurement="
                + measurement24h + ", is24hStartMeasurement="
                + startMeasurement24h + "]";
    }
}
