/*
 * Holds a transfer progress value that is set and read through its accessors. encode yields null
 * and parse leaves the object unchanged, so it never becomes frame bytes or comes from them.
 */
package com.calrovia.plugin.ble.data.tracker.file;

public class ATFileProgress extends ATFileData {
    private int progress;

    public ATFileProgress(ATFileCmd fileCmd) {
        super(fileCmd);
    }

    public ATFileProgress(byte[] data) {
        super(data);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public byte[] encode() {
        return null;
    }

    @Override
    public void parse(byte[] data) {
    }

    @Override
    public String toString() {
        return "ATFileProgress{" +
                "progress=" + progress +
                '}';
    }
}
