/*
 * Connection states, each tied to an int code from 0 to 6. fromValue scans every state for a
 * matching code and falls back to Unknown, so fromValue(3) gives ConnectSuccess and fromValue(9)
 * gives Unknown.
 */
package com.calrovia.plugin.ble.data;

/**
 * 链接状态
 */
public enum LSConnectState {
    Unknown(0),          // 未知
    Connecting(1),       // 正在连接设备。
    GattConnected(2),    // 蓝牙已经连接
    ConnectSuccess(3),   // 连接成功。
    ConnectFailure(4),   // 连接失败。
    Disconnect(5),       // 已断开连接。
    RequestDisconnect(6);// 请求断开连接

    private int value;

    LSConnectState(int value) {
        this.value = value;
    }

    public static LSConnectState fromValue(int value) {
        LSConnectState[] states;
        int count = (states = values()).length;

        for(int index = 0; index < count; ++index) {
            LSConnectState state = states[index];
            if(state.getValue() == value) {
                return state;
            }
        }

        return Unknown;
    }

    public int getValue() {
        return this.value;
    }
}
