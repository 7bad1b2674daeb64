/*
 * Mutable holder for one pushed link operation. Its type is fixed at construction, and the key,
 * device address, command and payload are set afterwards through setters.
 */
package com.calrovia.plugin.ble.link;

import java.util.Arrays;

/**
 * 推送的消息信息
 * 
 */
public class PushMessage {
    /**操作关联的key 用户客户端更新状态的标识*/
    protected String msgKey;
    /**操作关联的mac地址*/
    protected String deviceMac;
    /**发送的cmd*/
    protected int cmd;
    /**发送的数据*/
    protected byte[] data;
    /**操作的类型*/
    protected LinkOperation msgType;
    
    /**
     * Every other field starts as null, or 0 for cmd, until its setter runs.
     */
    public PushMessage(LinkOperation type) {
        this.msgType = type;
    }
    
    public void setCmd(int cmd) {
        this.cmd = cmd;
    }
    
    public void setMsgKey(String msgKey) {
        this.msgKey = msgKey;
    }
    
    public void setData(byte[] data) {
        // The caller's array is stored without copying, so later changes to it show up in the
        // message.
        this.data = data;
    }
    
    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getMsgKey() {
        return msgKey;
    }

    public int getCmd() {
        return cmd;
    }

    public byte[] getData() {
        return data;
    }

    public LinkOperation getMsgType() {
        return msgType;
    }

    @Override
    public String toString() {
        // The payload is printed element by element, or as "null" when no data was set.
        return "IBPushMessage{" +
                "msgKey='" + msgKey + '\'' +
                ", deviceMac='" + deviceMac + '\'' +
                ", cmd=" + cmd +
                ", data=" + Arrays.toString(data) +
                ", msgType=" + msgType +
                '}';
    }
}
