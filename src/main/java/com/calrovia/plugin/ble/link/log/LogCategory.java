package com.calrovia.plugin.ble.link.log;

/**
 * 日志分类
 */
public enum LogCategory {
    Broadcast_Message,
    Callback_Msg,
    Check_Connected,
    Data_Parse,
    File_Message,
    Operating_Msg,
    Pairing_Msg,
    Push_Message,
    Read_Character,
    Reconnect_Message,
    Upgrade_Message,
    Warning_Message
}
