/*
 * Maps the one-byte status codes of file transfer replies to named states with a Chinese
 * description; Idle and Syncing use 0xFF and 0xFE.
 */
package com.calrovia.plugin.ble.data.tracker.file;

public enum ATFileRespState {
    Idle(0xFF, "空闲"),
    Syncing(0xFE, "正在同步"),
    Success(0x00, "成功"),
    NotFound(0x01, "没有对应的资源文件"),
    SystemBusy(0x02, "系统繁忙/文件任务传输中"),
    ParameterError(0x03, "参数错误"),
    VerifyError(0x04, "校验失败"),
    FileException(0x05, "文件读写错误"),
    Cancel(0x06, "设备端取消"),
    CancelByApp(0x07, "App端主动取消"),
    Timeout(0x08, "超时"),
    Disconnect(0x09, "连接断开");

    private int value;
    private String description;

    ATFileRespState(int value, String description) {
        this.value = value;
        this.description = description;
    }

    public int getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }

    /**
     * An unknown code falls back to Success rather than to an error state, so a status byte of
     * 0x0A reads as success.
     */
    static public ATFileRespState fromValue(int value) {
        for (ATFileRespState item : ATFileRespState.values()) {
            if (item.getValue() == value) {
                return item;
            }
        }
        return Success;
    }
}
