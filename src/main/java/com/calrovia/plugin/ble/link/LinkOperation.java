/*
 * Lists the kinds of link operation, each with a fixed integer code from 0 to 6.
 */
package com.calrovia.plugin.ble.link;

public enum LinkOperation {
    Unknown(0),
    Read(1),
    /**写入特征*/
    Write(2),
    /**使能特征*/
    Enable(3),
    /**取消使能*/
    Disable(4),
    /**发送文件升级指令*/
    FileUpdating(5),
    /**取消文件升级*/
    CancelFileUpdating(6);

    /**
     * Set only by the constructor.
     */
    private int code;

    LinkOperation(int code) {
        this.code = code;
    }
}
