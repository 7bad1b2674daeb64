/*
 * Reasons a connection ended, each tagged with an integer code from 0 to 4.
 */
package com.calrovia.plugin.ble.link.gatt;

public enum DisconnectReason
{
    Unknown(0), Abnormal(1), Cancel(2), Request(3), Close(4);

    private int code;

    DisconnectReason(int code)
    {
        this.code = code;
    }
}
