package ble.measurement;

import com.calrovia.plugin.ble.data.b_2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BpmErrorInfo extends b_2 {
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

    /**
     * The raw array is stored even when it is null or empty. In that case errorCode stays 0. Only
     * the first byte is read, so byte order has no effect.
     */
    public BpmErrorInfo(byte[] bytes) {
        this.b = bytes;
        if (bytes != null && bytes.length>0){
            ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN);
            this.errorCode = p(buffer.get());
        }
    }
}
