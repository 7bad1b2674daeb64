/*
 * Codes for the kinds of element information, from 0x00 to 0x03, with no reverse lookup.
 */
package com.calrovia.plugin.ble.data.tracker.config;

public enum WFElementType {

    HiddenInfo(0x00), //隐藏信息
    ColorInfo(0x01), //颜色信息
    SpaceInfo(0x02), //坐标信息
    ConfigInfo(0x03), //配置信息
    ;

    private int value;

    private WFElementType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
