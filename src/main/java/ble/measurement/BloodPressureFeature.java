/*
 * Turns the first two bytes of an array, read as a little-endian flag word, into six boolean
 * feature flags, one per low bit, which the getters and setters then expose. A null or empty array
 * skips decoding, so every flag stays false.
 */
package ble.measurement;

import com.calrovia.plugin.ble.utils.ByteUtils2;

import java.nio.ByteOrder;

public class BloodPressureFeature {
    private boolean isSupportBodyMovement;
    private boolean isSupportCuffFit;
    private boolean isSupportIrregularPulse;
    private boolean isSupportPulseRateRange;
    private boolean isSupportMeasurementPosition;
    private boolean isSupportMultipleBond;

    /**
     * Bits 0 to 5 map in order to body movement, cuff fit, irregular pulse, pulse rate range,
     * measurement position and multiple bond. Bits 6 to 15 are ignored.
     */
    public BloodPressureFeature(byte[] bytes) {
        if (bytes!=null && bytes.length>0){
            short flags = ByteUtils2.toShort(bytes, ByteOrder.LITTLE_ENDIAN);
            // Each flag is a single-bit mask test. For example, bytes {0x05, 0x00} give flags
            // 0x0005, which sets body movement (bit 0) and irregular pulse (bit 2) and leaves the
            // other four false.
            this.isSupportBodyMovement = (flags & 0x01) == 0x01;
            this.isSupportCuffFit = (flags & 0x02) == 0x02;
            this.isSupportIrregularPulse = (flags & 0x04) == 0x04;
            this.isSupportPulseRateRange = (flags & 0x08) == 0x08;
            this.isSupportMeasurementPosition = (flags & 0x10) == 0x10;
            this.isSupportMultipleBond = (flags & 0x20) == 0x20;
        }
    }

    public boolean isBodyMovement() {
        return isSupportBodyMovement;
    }

    public boolean isCuffFit() {
        return isSupportCuffFit;
    }

    public boolean isIrregularPulse() {
        return isSupportIrregularPulse;
    }

    public boolean isMeasurementPosition() {
        return isSupportMeasurementPosition;
    }

    public boolean isMultipleBond() {
        return isSupportMultipleBond;
    }

    public boolean isPulseRateRange() {
        return isSupportPulseRateRange;
    }

    public void setBodyMovement(boolean isSupportBodyMovement) {
        this.isSupportBodyMovement = isSupportBodyMovement;
    }

    public void setCuffFit(boolean isSupportCuffFit) {
        this.isSupportCuffFit = isSupportCuffFit;
    }

    public void setIrregularPulse(boolean isSupportIrregularPulse) {
        this.isSupportIrregularPulse = isSupportIrregularPulse;
    }

    public void setMeasurementPosition(boolean isSupportMeasurementPosition) {
        this.isSupportMeasurementPosition = isSupportMeasurementPosition;
    }

    public void setMultipleBond(boolean isSupportMultipleBond) {
        this.isSupportMultipleBond = isSupportMultipleBond;
    }

    public void setPulseRateRange(boolean isSupportPulseRateRange) {
        this.isSupportPulseRateRange = isSupportPulseRateRange;
    }

    @Override
    public String toString() {
        return "BloodPressureFeature [isSupportBodyMovement=" + isSupportBodyMovement
                + ", isSupportCuffFit=" + isSupportCuffFit + ", isSupportIrregularPulse="
                + isSupportIrregularPulse + ", isSupportPulseRateRange=" + isSupportPulseRateRange
                + ", isSupportMeasurementPosition=" + isSupportMeasurementPosition
                + ", isSupportMultipleBond=" + isSupportMultipleBond + "]";
    }
}
