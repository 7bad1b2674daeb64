/*
 * Decodes a dial sync status frame by reading its command byte and its status byte as unsigned
 * values.
 */
package com.calrovia.plugin.ble.data.tracker;

/**
 * Dial sync status reported by the tracker (0xB9): cmd, status.
 */
public class DialSyncResponse extends DeviceData {
    private ATDialSyncStatus status;

    public DialSyncResponse(byte[] data) {
        super(data);
    }

    @Override
    public void parse(byte[] data) {
        // A frame shorter than two bytes leaves cmd and status unset, so getStatus returns null; a
        // status byte outside 0..4 also gives null through fromValue.
        if (data == null || data.length < 2) {
            return;
        }
        this.cmd = unsignedByte(data[0]);
        this.status = ATDialSyncStatus.fromValue(unsignedByte(data[1]));
    }

    public ATDialSyncStatus getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "DialSyncResponse{status=" + status + '}';
    }
}
