package com.calrovia.plugin.ble.data;

/**
 * 指令接口
 */
public interface CommandPacket {
    /**
     * 获取指令id
     *
     * @return 指令id int类型
     */
    int getCommandId();

    /**
     * 获取指令内容
     *
     * @return 指令内容 byte数组
     */
    byte[] getBytes();
}
