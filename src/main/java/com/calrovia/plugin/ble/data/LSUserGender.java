/*
 * User gender, each value exposing a fixed int code through getValue.
 */
package com.calrovia.plugin.ble.data;

/**
 * 用户性别 枚举
 */

public enum LSUserGender {
    Male(0), Female(1);

    private int value;

    LSUserGender(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
