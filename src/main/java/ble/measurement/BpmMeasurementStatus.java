/*
 * Holds blood pressure status bits as int fields, filled by one of two decoders. parse reads a
 * little-endian 16-bit word: it gives pulseRateRange two bits (3 and 4) and measurementPosition
 * bit 5, and leaves duplicateBind and statusOfHsd at 0. fromFlags takes one bit each from bits 0
 * to 6 of an int, so the same number decodes differently depending on which path is used. data is
 * not filled by either path, only by setData.
 */
package ble.measurement;

import com.calrovia.plugin.ble.utils.ByteUtils2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class BpmMeasurementStatus {

    public BpmMeasurementStatus(byte[] bytes) {
        parse(bytes);
    }

    /**
     * 从 int 解析成状态
     *
     * @param flags 例如: 0xCA
     */
    public static BpmMeasurementStatus fromFlags(int flags) {
        // A null array makes parse return at once, so every field starts at 0 before the bits are
        // copied.
        byte[] bytes = null;
        BpmMeasurementStatus status = new BpmMeasurementStatus(bytes);
        // For flags 0xCA (binary 11001010), cuffFit, pulseRateRange and statusOfHsd become 1 and
        // the rest stay 0. Bit 7 is ignored.
        status.bodyMovement = (flags >> 0) & 1;
        status.cuffFit = (flags >> 1) & 1;
        status.irregularPulse = (flags >> 2) & 1;
        status.pulseRateRange = (flags >> 3) & 1;
        status.measurementPosition = (flags >> 4) & 1;
        status.duplicateBind = (flags >> 5) & 1;
        status.statusOfHsd = (flags >> 6) & 1;

        return status;
    }

    //Body Movement
    private int bodyMovement;
    //Cuff Fit
    private int cuffFit;
    //Irregular Pulse
    private int irregularPulse;
    //Pulse Rate Range
    private int pulseRateRange;
    //Measurement Position
    private int measurementPosition;
    //Duplicate(重复) Bind
    private int duplicateBind;
    //Status of HSD
    private int statusOfHsd;

    /**
     * Set only through setData and printed by toString.
     */
    private byte[] data;

    private void parse(byte[] bytes) {
        // Fewer than two bytes leaves every field at 0. Bytes after the first two are ignored.
        if (bytes == null || bytes.length < 2) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        short value = buffer.getShort();
        // Widening the word to unsigned keeps the shifts working on 0 to 65535 rather than a
        // sign-extended value.
        int flag = ByteUtils2.unsignedShort(value);

        this.bodyMovement = (flag >> 0) & 1;
        this.cuffFit = (flag >> 1) & 1;
        this.irregularPulse = (flag >> 2) & 1;
        // Bits 4 and 3 combine into a value from 0 to 3. For example, flag 0x18 has both bits set
        // and gives 1*2 + 1 = 3.
        this.pulseRateRange = ((flag >> 4) & 1) * 2 + ((flag >> 3) & 1);
        this.measurementPosition = (flag >> 5) & 1;
    }

    public int getBodyMovement() {
        return bodyMovement;
    }

    public int getCuffFit() {
        return cuffFit;
    }

    public byte[] getData() {
        return data;
    }

    public int getDuplicateBind() {
        return duplicateBind;
    }

    public int getIrregularPulse() {
        return irregularPulse;
    }

    public int getMeasurementPosition() {
        return measurementPosition;
    }

    public int getPulseRateRange() {
        return pulseRateRange;
    }

    public int getStatusOfHsd() {
        return statusOfHsd;
    }

    public void setBodyMovement(int bodyMovement) {
        this.bodyMovement = bodyMovement;
    }

    public void setCuffFit(int cuffFit) {
        this.cuffFit = cuffFit;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setDuplicateBind(int duplicateBind) {
        this.duplicateBind = duplicateBind;
    }

    public void setIrregularPulse(int irregularPulse) {
        this.irregularPulse = irregularPulse;
    }

    public void setMeasurementPosition(int measurementPosition) {
        this.measurementPosition = measurementPosition;
    }

    public void setPulseRateRange(int pulseRateRange) {
        this.pulseRateRange = pulseRateRange;
    }

    public void setStatusOfHsd(int statusOfHsd) {
        this.statusOfHsd = statusOfHsd;
    }

    @Override
    public String toString() {
        return "BPMeasurementStatus{" +
                ",bodyMovement=" + bodyMovement +
                ", cuffFit=" + cuffFit +
                ", irregularPulse=" + irregularPulse +
                ", pulseRateRange=" + pulseRateRange +
                ", measurementPosition=" + measurementPosition +
                ", duplicateBind=" + duplicateBind +
                ", statusOfHSD=" + statusOfHsd +
                ", data=" + Arrays.toString(data) +
                '}';
    }
}
