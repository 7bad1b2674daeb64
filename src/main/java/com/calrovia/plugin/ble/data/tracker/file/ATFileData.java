/*
 * Shared base for the file transfer frames. It holds the status, the command enum and the session
 * id that subclasses write in encode and fill in parse. Each frame built from an ATFileCmd gets
 * state Success, cmd set from the enum, and a fresh session id taken from a class-wide counter.
 * The byte-array and no-argument constructors leave these three fields at their defaults.
 */
package com.calrovia.plugin.ble.data.tracker.file;

import com.calrovia.plugin.ble.data.tracker.DeviceData;

public abstract class ATFileData extends DeviceData implements ATFileEncodable {
    /**
     * Shared by every subclass. Ids start at 1 and grow by one each time the ATFileCmd constructor
     * runs.
     */
    private static int sessionCounter;
    protected ATFileRespState state;
    protected ATFileCmd fileCmd;
    protected int sessionId;

    public ATFileData(byte[] rawData) {
        super(rawData);
    }

    public ATFileData(ATFileCmd fileCmd) {
        super(null);
        this.state = ATFileRespState.Success; // default state
        this.fileCmd = fileCmd;
        this.sessionId = ++sessionCounter;

        if (fileCmd != null)
            cmd = fileCmd.getValue();
    }

    public ATFileData() {
        super(null);
    }

    @Override
    public String toString() {
        return "ATFileData{" +
                "fileCmd=" + fileCmd +
                ", sessionId=" + sessionId +
                ", state=" + state +
                '}';
    }

    public ATFileCmd getFileCmd() {
        return fileCmd;
    }

    public int getSessionId() {
        return sessionId;
    }

    public ATFileRespState getState() {
        return state;
    }

    public void setFileCmd(ATFileCmd fileCmd) {
        this.fileCmd = fileCmd;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public void setState(ATFileRespState state) {
        this.state = state;
    }
}
