/*
 * Pairs a message-reminder kind with an on/off flag under config type 33, encoded for sending as
 * one type, length, value record. Both constructors fix the type. The no-argument constructor
 * leaves msgType null until it is set.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import com.calrovia.plugin.ble.data.tracker.setting.ATMessageRemindType;

public class MessageItemConfig extends ConfigItem {
    private ATMessageRemindType msgType;
    private boolean enable;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public ATMessageRemindType getMsgType() {
        return msgType;
    }

    public void setMsgType(ATMessageRemindType msgType) {
        this.msgType = msgType;
    }

    public MessageItemConfig() {
        this.type = 33;
    }

    public MessageItemConfig(boolean enable, ATMessageRemindType msgType) {
        this.enable = enable;
        this.msgType = msgType;
        this.type = 33;
    }

    @Override
    public String toString() {
        return "ATMessageItem{" +
                "enable=" + enable +
                ", msgType=" + msgType +
                '}';
    }

    @Override
    public byte[] toBytes() {
        // Without a reminder kind there is nothing to encode, so null is returned instead of a
        // record.
        if (msgType == null) {
            return null;
        }
        // Two value bytes follow the type and length: the reminder kind's value, then 1 or 0 for
        // enable. For example, an enabled kind of value 2 gives {33, 2, 2, 1}.
        byte[] result = new byte[4];
        result[0] = (byte) type;
        result[1] = 2;
        result[2] = (byte) msgType.getValue();
        result[3] = (byte) (enable ? 1 : 0);
        return result;
    }

    @Override
    public int getFlags() {
        return 0;
    }

    @Override
    public int getParamCount() {
        return 1;
    }
}
