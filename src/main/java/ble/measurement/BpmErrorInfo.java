/*
 * Wraps one error code, set directly or taken as the unsigned first byte of an array, so 0xFF
 * gives 255 rather than -1.
 */
package ble.measurement;

import com.calrovia.plugin.ble.data.BaseRecord;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BpmErrorInfo extends BaseRecord {
    private int errorCode;

    public BpmErrorInfo(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "BPMErrorInfo{" +
                "errorCode=" + errorCode +
                '}';
    }

    public BpmErrorInfo(byte[] bytes) {
        // rawData is stored even when the array is null or empty. In that case errorCode stays 0.
        this.rawData = bytes;
        if (bytes != null && bytes.length>0){
            ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN);
            this.errorCode = toUnsignedByte(buffer.get());
        }
    }
}
