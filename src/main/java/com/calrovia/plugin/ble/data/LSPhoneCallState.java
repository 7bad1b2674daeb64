/*
 * Phone call states, each exposing a fixed int code through getValue.
 */
package com.calrovia.plugin.ble.data;

/**
 * 通话状态
 */

public enum  LSPhoneCallState {
    Ringing(0),
    Offhook(1),
    Idle(2);
    private int value;

    private LSPhoneCallState(int value){
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
