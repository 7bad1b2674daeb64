/*
 * Holds a device state and a results flag. The byte-array constructor sets only state, from the
 * unsigned first byte, so results stays false on that path.
 */
package ble.measurement;

import com.calrovia.plugin.ble.data.BaseRecord;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BpmStatus extends BaseRecord {

    private int state;
    private boolean results;

    public BpmStatus(int state, boolean results) {
        this.state = state;
        this.results = results;
    }

    public int getState() {
        return state;
    }

    public boolean isResults() {
        return results;
    }

    @Override
    public String toString() {
        return "BPMStatus{" +
                "state=" + state +
                ", results=" + results +
                '}';
    }

    public void setResults(boolean results) {
        this.results = results;
    }

    public void setState(int state) {
        this.state = state;
    }

    public BpmStatus(byte[] bytes) {
        // rawData is kept even for a null or empty array, which leaves state at 0. Bytes after the
        // first are ignored.
        this.rawData = bytes;
        if (bytes!=null && bytes.length>0){
            ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN);
            this.state = toUnsignedByte(buffer.get());
        }
    }

}
