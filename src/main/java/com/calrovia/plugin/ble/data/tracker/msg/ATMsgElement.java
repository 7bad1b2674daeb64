/*
 * Lists the element kinds of a type-length-value item; SubMessage writes each constant's code as
 * the single type byte before the length.
 */
package com.calrovia.plugin.ble.data.tracker.msg;

/**
 * TLV 类型
 */
public enum ATMsgElement {
    /**
     * 标题
     */
    Title(0),

    /**
     * 子标题
     */
    SubTitle(1),

    /**
     * 应用名称
     */
    ClientName(2),

    /**
     * 内容
     */
    Content(3),

    /**
     * 图片
     */
    Image(4),

    /**
     * 二维码中的标题
     */
    QrCodeTitle(5),

    /**
     * 二维码中的数据
     */
    QrCodeData(6);

    /**
     * Fits in one byte; values 0 to 6 are used.
     */
    private int code;

    ATMsgElement(int code){
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
