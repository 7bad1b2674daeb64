package com.calrovia.plugin.ble.data;

/**
 * 解析接口
 */
public interface PacketParser {
    /**
     * @param data 接收到的数据
     */
    void parse(byte[] data);
}
