package com.calrovia.plugin.ble.link.gatt;

/**
 * GATT 操作事件: a queued task and the stage it reached.
 */
public enum GattEvent {
    ReadCharacteristic,
    WriteCharacteristic,
    EnableCharacteristic,
    DisableCharacteristic,
    RequestMtu,
    ReadDone,
    WriteDone,
    EnableDone,
    DisableDone
}
