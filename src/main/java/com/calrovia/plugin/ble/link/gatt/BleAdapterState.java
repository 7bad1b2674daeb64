/*
 * Lists the Bluetooth adapter states, each paired with a fixed integer code from 240 to 248.
 */
package com.calrovia.plugin.ble.link.gatt;

public enum BleAdapterState {
    Unknown(240),
    TurningOffWithCode(241),
    StateOffWithCode(242),
    TurningOff(243),
    StateOff(244),
    TurningOnWithCode(245),
    StateOnWithCode(246),
    TurningOn(247),
    StateOn(248);

    /**
     * Set once by the constructor, and getCode returns it unchanged.
     */
    private int code;

    private BleAdapterState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
