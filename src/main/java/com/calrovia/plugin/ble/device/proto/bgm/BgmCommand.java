/*
 * Names the command codes carried in the protocol-code byte of a BGM packet. fromCode turns a
 * received code back into a constant, and the packet handler compares against these constants.
 */
package com.calrovia.plugin.ble.device.proto.bgm;

public enum BgmCommand {

    /**
     * Unknown
     */
    Unknown(0),
    /**
     * sn
     */
    SN(0x77),
    /**
     * unit
     */
    Unit(0xAA),
    /**
     * DeviceStatus
     */
    DeviceStatus(0x12),
    /**
     * HistoryData
     */
    HistoryData(0x13),
    /**
     * all history data
     */
    AllHistoryData(0xDD),

    /**
     * reset
     */
    FactoryReset(0xFE),
    /**
     * Software version
     */
    SoftwareVersion(0x66),
    /**
     * Remove Data
     */
    RemoveData(0x55),
    /**
     * clear data
     */
    ClearData(0x56),
    /**
     * sync time
     */
    SyncTime(0x44),
    /**
     * end history data
     */
    EndOfHistoryData(0xD1),

    /**
     * poweroff
     */
     Disconnect(0xD2),

    ;

    private int code;

    BgmCommand(int code) {
        this.code = code;
    }


    /**
     * Linear scan over all constants, so callers never get null. Any code with no match, and code
     * 0 itself, yields Unknown: 0x13 gives HistoryData, 0x14 gives Unknown.
     */
    public static BgmCommand fromCode(int code) {
        for (BgmCommand cmd : BgmCommand.values()) {
            if (cmd.getCode() == code) {
                return cmd;
            }
        }
        return BgmCommand.Unknown;
    }

    public int getCode() {
        return code;
    }
}
