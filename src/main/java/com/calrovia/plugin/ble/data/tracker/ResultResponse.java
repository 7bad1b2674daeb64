package com.calrovia.plugin.ble.data.tracker;

/**
 * Result of a command (0xF9): cmd, error code; 0 means success.
 */
public class ResultResponse extends DeviceData {
    /** Set in parse, which runs in the super constructor: an initializer here would overwrite it. */
    private int errorCode;

    public ResultResponse(byte[] data) {
        super(data);
    }

    @Override
    public void parse(byte[] data) {
        this.errorCode = -1;
        if (data == null || data.length < 2) {
            return;
        }
        this.cmd = unsignedByte(data[0]);
        this.errorCode = unsignedByte(data[1]);
    }

    public boolean isSuccess() {
        return errorCode == 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "ResultResponse{errorCode=" + errorCode + '}';
    }
}
